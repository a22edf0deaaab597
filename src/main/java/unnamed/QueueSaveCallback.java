package unnamed;

class QueueSaveCallback extends ResponseCallback {
    QueueSaveCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
