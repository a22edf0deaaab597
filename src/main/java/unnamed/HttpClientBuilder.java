/*
 * Holds an OkHttp builder that init sets to a 15 s connect timeout and 30 s read and write
 * timeouts, for HttpRequestClient to build from.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Settings of the shared HTTP client, read by HttpRequestClient.
 */
public class HttpClientBuilder {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public void init() {
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
