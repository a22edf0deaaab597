/*
 * Passes the app callback and no url up to ResponseCallback.
 */
package unnamed;

class PushStatusCallback extends ResponseCallback {
    PushStatusCallback(RequestCallback callback) {
        super(callback, null);
    }
}
