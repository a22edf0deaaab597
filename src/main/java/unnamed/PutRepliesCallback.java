package unnamed;

class PutRepliesCallback extends ResponseCallback {
    PutRepliesCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
