/*
 * Passes the app callback and a null url to ResponseCallback.
 */
package unnamed;

class QuitQueueCallback extends ResponseCallback {
    QuitQueueCallback(RequestCallback callback) {
        super(callback, null);
    }
}
