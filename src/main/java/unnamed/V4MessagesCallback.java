package unnamed;

class V4MessagesCallback extends ResponseCallback {
    V4MessagesCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
