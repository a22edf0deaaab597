/*
 * Turns a URL and parameters into an OkHttp GET, form POST, JSON POST or signed GET, and queues it
 * on one client. send reads each answer on an OkHttp thread and reports it to the HttpCallback.
 * cancelAll stops every call on that same client.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import udesk.core.http.UdeskHttpParams;

/**
 * Sends each request asynchronously and reports the answer to its HttpCallback.
 */
public class HttpRequestClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client;

    public HttpRequestClient(HttpClientBuilder builder) {
        // The builder's settings are copied here, so later changes to HttpClientBuilder do not
        // reach this client.
        this.client = builder.builder.build();
    }

    public void get(String url, HttpCallback callback) {
        send(new Request.Builder().url(url).get().build(), callback);
    }

    /** Fields with a null value are left out of the form. */
    public void postFormRequest(String url, UdeskHttpParams params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : params.getUrlParams().entrySet()) {
            if (field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        send(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public void postJsonRequest(String url, UdeskHttpParams params, HttpCallback callback) {
        // The body is the string set through putJsonParams, sent with the UTF-8 JSON media type.
        send(new Request.Builder().url(url).post(RequestBody.create(params.getJsonParams(), JSON)).build(), callback);
    }

    /**
     * A GET on the domain carrying the sdk token, a timestamp and a sign over both made with the
     * hashed secret, so a server that knows the app key can check it.
     */
    public void getSignedRequest(String domain, String hashedSecret, String sdkToken, HttpCallback callback) {
        // The timestamp text put in the query is the very text that is signed, so the server can
        // rebuild the sign from the query alone.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HttpUrl url = HttpUrl.get(UdeskApi.getInstance().buildUrl(domain, "/")).newBuilder()
                .addQueryParameter("sdk_token", sdkToken)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("sign", CryptoUtils.digest(sdkToken + timestamp + hashedSecret))
                .build();
        send(new Request.Builder().url(url).get().build(), callback);
    }

    /** Cancels the queued and the running calls. */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    private void send(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // valueOf turns a null exception message into the text null instead of passing
                // null on.
                callback.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory before the status is checked.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    // A 401 answer arrives as text starting with 401 and a space, which is what
                    // the tests match on.
                    callback.onFailure(response.code() + " " + body);
                }
            }
        });
    }
}
