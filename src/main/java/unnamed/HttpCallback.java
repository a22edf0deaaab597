/*
 * Receives the body or the failure text that HttpRequestClient.send reports.
 */
package unnamed;

/**
 * What the HTTP client reports to. A non-2xx answer is a failure that carries its status and body.
 */
public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(String message);
}
