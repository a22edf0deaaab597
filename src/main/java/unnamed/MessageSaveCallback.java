package unnamed;

class MessageSaveCallback extends ResponseCallback {
    MessageSaveCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
