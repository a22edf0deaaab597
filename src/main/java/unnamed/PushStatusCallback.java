package unnamed;

class PushStatusCallback extends ResponseCallback {
    PushStatusCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
