/*
 * Only fixes the url at null; ResponseCallback does the rest.
 */
package unnamed;

class PutImRepliesCallback extends ResponseCallback {
    PutImRepliesCallback(RequestCallback callback) {
        super(callback, null);
    }
}
