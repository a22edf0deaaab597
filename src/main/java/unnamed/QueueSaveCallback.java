/*
 * Hands its app callback on to ResponseCallback; no url.
 */
package unnamed;

class QueueSaveCallback extends ResponseCallback {
    QueueSaveCallback(RequestCallback callback) {
        super(callback, null);
    }
}
