/*
 * Passes the app callback and no url up to ResponseCallback.
 */
package unnamed;

class ArticleSearchCallback extends ResponseCallback {
    ArticleSearchCallback(RequestCallback callback) {
        super(callback, null);
    }
}
