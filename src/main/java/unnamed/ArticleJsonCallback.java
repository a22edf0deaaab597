package unnamed;

class ArticleJsonCallback extends ResponseCallback {
    ArticleJsonCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
