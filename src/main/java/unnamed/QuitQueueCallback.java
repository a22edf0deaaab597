package unnamed;

class QuitQueueCallback extends ResponseCallback {
    QuitQueueCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
