/*
 * A ResponseCallback with a null url, so logs show none.
 */
package unnamed;

class ListArticlesCallback extends ResponseCallback {
    ListArticlesCallback(RequestCallback callback) {
        super(callback, null);
    }
}
