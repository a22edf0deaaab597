/*
 * Keeps the given url so that ResponseCallback's log lines show it.
 */
package unnamed;

class V4MessagesCallback extends ResponseCallback {
    V4MessagesCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
