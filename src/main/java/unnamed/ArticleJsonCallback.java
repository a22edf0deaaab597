/*
 * A ResponseCallback with a null url, so its logs omit it.
 */
package unnamed;

class ArticleJsonCallback extends ResponseCallback {
    ArticleJsonCallback(RequestCallback callback) {
        super(callback, null);
    }
}
