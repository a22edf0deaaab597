package unnamed;

class ImStatusCallback extends ResponseCallback {
    ImStatusCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
