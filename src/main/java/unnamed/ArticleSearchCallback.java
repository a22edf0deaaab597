package unnamed;

class ArticleSearchCallback extends ResponseCallback {
    ArticleSearchCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
