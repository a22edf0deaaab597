package unnamed;

class ListArticlesCallback extends ResponseCallback {
    ListArticlesCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
