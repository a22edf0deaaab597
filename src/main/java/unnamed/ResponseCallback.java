/*
 * Forwards each answer unchanged, onSuccess to onSuccess and onFailure to onError, logging it
 * first when UdeskConfig.debug is on. With a null app callback, the answer is only logged.
 */
package unnamed;

import android.util.Log;

/**
 * Hands what the HTTP client reports on to the app's RequestCallback, when there is one. Each
 * request has its own subclass so that the debug log tells the answers apart.
 */
class ResponseCallback implements HttpCallback {
    private final RequestCallback callback;
    private final String url;

    ResponseCallback(RequestCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onSuccess(String body) {
        log("onSuccess", body);
        if (callback != null) {
            callback.onSuccess(body);
        }
    }

    @Override
    public void onFailure(String message) {
        log("onError", message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    private void log(String event, String text) {
        if (UdeskConfig.debug) {
            // For example, a ListArticlesCallback success logs its simple name, onSuccess, " : "
            // and the body; the url part appears only when a subclass passes one.
            Log.i(UdeskApi.logTag, getClass().getSimpleName() + " " + event + (url == null ? "" : " url =" + url) + " : " + text);
        }
    }
}
