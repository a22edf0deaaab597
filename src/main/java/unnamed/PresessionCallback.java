/*
 * Hands its callback to ResponseCallback, with a null url.
 */
package unnamed;

class PresessionCallback extends ResponseCallback {
    PresessionCallback(RequestCallback callback) {
        super(callback, null);
    }
}
