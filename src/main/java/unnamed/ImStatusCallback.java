/*
 * Passes the app callback and a null url up to ResponseCallback.
 */
package unnamed;

class ImStatusCallback extends ResponseCallback {
    ImStatusCallback(RequestCallback callback) {
        super(callback, null);
    }
}
