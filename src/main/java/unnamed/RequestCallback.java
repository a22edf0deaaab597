/*
 * ResponseCallback forwards each HTTP success or failure text to these.
 */
package unnamed;

/**
 * What an app hands to each request: the server's answer, or why there is none.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onError(String message);
}
