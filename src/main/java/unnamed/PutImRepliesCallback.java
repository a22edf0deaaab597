package unnamed;

class PutImRepliesCallback extends ResponseCallback {
    PutImRepliesCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
