/*
 * A ResponseCallback with a null url, so its logs omit it.
 */
package unnamed;

class PutRepliesCallback extends ResponseCallback {
    PutRepliesCallback(RequestCallback callback) {
        super(callback, null);
    }
}
