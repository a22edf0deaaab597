/*
 * Passes only the app callback up; the url stays null.
 */
package unnamed;

class MessageSaveCallback extends ResponseCallback {
    MessageSaveCallback(RequestCallback callback) {
        super(callback, null);
    }
}
