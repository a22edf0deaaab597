package unnamed;

class PresessionCallback extends ResponseCallback {
    PresessionCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
