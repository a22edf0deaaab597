/*
 * Holds one request's parameters, as ordered form fields or one JSON string, for the form and JSON
 * posts of HttpRequestClient.
 */
package udesk.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request: form fields, or a JSON body. A field put with a null value is
 * kept here and left out of the form.
 */
public class UdeskHttpParams {
    /**
     * Insertion order is kept, and putting a key again replaces its value but keeps its first
     * place.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private String jsonParams;

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
