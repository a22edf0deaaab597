/*
 * Signs and sends the client's HTTP calls for help-center articles, customer and robot sessions,
 * tickets, messages, surveys, queueing and push status, using one shared lazily built
 * HttpRequestClient. Most request methods first check that domain, appKey and usually sdkToken are
 * non-empty, and report "Parameter error" to the callback if one is missing. They then build a URL
 * with buildUrl, buildSignedUrl or a robot base URL plus a path, and attach signed fields from
 * buildSignedMap or buildSignedParams or a JSON body from RequestBuilder. Finally they hand the
 * request to a callback wrapper that receives the caller's RequestCallback. Exceptions are caught
 * and printed rather than rethrown, so a failed build usually produces no callback at all.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import udesk.core.http.UdeskHttpParams;

/**
 * Can be used as a process-wide singleton through getInstance, but the constructor is public, so
 * other instances can exist, each with its own HTTP client.
 */
public class UdeskApi {
    /**
     * Holds the client that every request goes through; it is null only briefly in the constructor
     * and after release, and getHttpClient rebuilds it on the next call.
     */
    public HttpRequestClient httpClient;
    /**
     * volatile so the double-checked locking in getInstance never publishes a reference to an
     * instance whose constructor has not finished.
     */
    public volatile static UdeskApi instance;
    /**
     * Tag used for every debug log line below; it is public and non-final, so other code can
     * change it at runtime.
     */
    public static String logTag = "udesksdk";

    /**
     * Clears the field and then calls getHttpClient so that a new instance always starts with a
     * built, ready client.
     */
    public UdeskApi() {
        this.httpClient = null;
        getHttpClient();
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static UdeskApi getInstance() {
        if (instance == null) {
            synchronized (UdeskApi.class) {
                if (instance == null) {
                    instance = new UdeskApi();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client on first use or after release by initializing a HttpClientBuilder and
     * passing it to the client's constructor; later calls return the same client until release
     * clears it.
     */
    public final HttpRequestClient getHttpClient() {
        if (this.httpClient == null) {
            HttpClientBuilder builder = new HttpClientBuilder();
            builder.init();
            this.httpClient = new HttpRequestClient(builder);
        }
        return this.httpClient;
    }

    /**
     * Cancels all pending requests and drops the client, and any request issued afterwards goes
     * through getHttpClient, which builds a new client; the singleton instance itself is kept.
     */
    public void release() {
        getHttpClient().cancelAll();
        this.httpClient = null;
    }

    /**
     * Decides whether a domain already carries its scheme; callers prepend the configured
     * httpPrefix whenever this returns false, including for null or empty input.
     */
    public final boolean isHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("https://")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the common signed fields as a plain HashMap, used where the fields end up in a query
     * string through buildSignedUrl; buildSignedParams puts the same keys into a params object for
     * form posts.
     */
    public final HashMap buildSignedMap(String sdkToken, String appKey, String appId) {
        HashMap map = new HashMap();
        // The timestamp and the nonce come from two separate clock reads, so they may differ by a
        // millisecond; the signature is computed from exactly these two values, which are also the
        // ones put in the map, so both sides see the same inputs.
        long millis = System.currentTimeMillis();
        long random = (System.currentTimeMillis() * RequestBuilder.randomFactor());
        // echostr is a fresh random UUID per call and is sent with the request but is not one of
        // the inputs passed to buildSignedSignature below.
        String echostr = UUID.randomUUID().toString();
        map.put("nonce", String.valueOf(random));
        map.put("timestamp", String.valueOf(millis));
        map.put("sdk_token", sdkToken);
        map.put("echostr", echostr);
        map.put("sdk_version", UdeskConfig.sdkVersion);
        map.put("platform_name", "android");
        map.put("platform", "android");
        map.put("language", LanguageUtils.getLanguage());
        // app_id is added only when present, so a null or empty appId leaves the key out entirely
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(appId))map.put("app_id", appId);
        // The signature is built from appKey, sdkToken, the timestamp and the nonce; appKey itself
        // is never put in the map, so it is not sent.
        map.put("signature", CryptoUtils.buildSignature(appKey, sdkToken, millis, random));
        return map;
    }

    /**
     * Same fields and same signing as buildSignedMap, but written into a params object that
     * callers extend with endpoint-specific fields and then post as a form.
     */
    public final UdeskHttpParams buildSignedParams(String sdkToken, String appKey, String appId) {
        UdeskHttpParams params = new UdeskHttpParams();
        long millis = System.currentTimeMillis();
        long random = (System.currentTimeMillis() * RequestBuilder.randomFactor());
        String echostr = UUID.randomUUID().toString();
        params.put("nonce", String.valueOf(random));
        params.put("timestamp", String.valueOf(millis));
        params.put("sdk_token", sdkToken);
        params.put("echostr", echostr);
        params.put("sdk_version", UdeskConfig.sdkVersion);
        params.put("platform_name", "android");
        params.put("platform", "android");
        params.put("language", LanguageUtils.getLanguage());
        if (!TextUtils.isEmpty(appId))params.put("app_id", appId);
        params.put("signature", CryptoUtils.buildSignature(appKey, sdkToken, millis, random));
        return params;
    }

    public final String buildUrl(String strUrl, String path) {
        StringBuilder builder = new StringBuilder();
        if (!isHttps(strUrl)) {
            builder.append(UdeskConfig.httpPrefix).append(strUrl).append(path);
        } else {
            builder.append(strUrl).append(path);
        }
        return builder.toString();
    }

    // Builds "?key=value&...&sign=..." from the non-empty entries, sorted by key
    public final String buildSignedQuery(Map map, String appKey) {
        // Collects the keys into an array so they can be sorted with ParamKeyComparator, which
        // gives the query a fixed order so the signature over it can be reproduced.
        StringBuilder sb = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            int size = map.size();
            String[] keys = new String[size];
            Iterator<String> it = map.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                keys[i] = it.next();
                i++;
            }
            // The sort order here decides the exact bytes that are signed, so changing the
            // comparator changes every sign value produced by buildSignedUrl.
            Arrays.sort(keys, new ParamKeyComparator());
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    try {
                        // Entries whose value is null or empty are left out of both the query and
                        // the signed text; every value must be a String, because of the casts on
                        // this line and the next.
                        if (!TextUtils.isEmpty((CharSequence) map.get(keys[index]))) {
                            // Each value is percent-encoded as UTF-8 before it is appended, and
                            // every pair ends with "&"; for example, {a:"1", b:"x y"} in that
                            // order gives "a=1&b=x+y&".
                            sb.append(keys[index]).append("=").append(URLEncoder.encode((String) map.get(keys[index]), "UTF-8")).append("&");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // UTF-8 is a charset every Java runtime must support, so this branch is
                        // not expected to run; if it did, the query would stop at the entries
                        // already appended.
                        break;
                    }
                }
            }
        }
        // The signed text is the query including its trailing "&", taken before "?" and "sign="
        // are added; for "a=1&b=2&" the digest input is "a=1&b=2&" followed by appKey.
        String query = sb.toString();
        // Produces "?" + query + "sign=" + digest, so the sign field always comes last; a null or
        // empty map gives "?sign=" plus the digest of appKey alone.
        return sb.insert(0, "?").append("sign=").append(CryptoUtils.digest(query + appKey)).toString();
    }

    /**
     * Puts httpPrefix before the domain unless isHttps matches, then adds the path and the sorted,
     * signed query from buildSignedQuery.
     */
    public final String buildSignedUrl(HashMap hashMap, String domain, String appKey, String path) {
        StringBuilder sb = new StringBuilder();
        if (!isHttps(domain)) {
            sb.append(UdeskConfig.httpPrefix);
        }
        return sb.append(domain).append(path).append(buildSignedQuery(hashMap, appKey)).toString();
    }

    /**
     * Looks up articles matching a search query; the URL and its signature come from
     * buildSearchUrl rather than from buildSignedQuery.
     */
    public void articlesSearchJsonApi(String domain, String appKey, String query, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            // buildSearchUrl returns an empty string when building fails, for example when query
            // is null, so the check below has to follow this call.
            String articlesSearchJsonAPi = buildSearchUrl(query, domain, appKey, appId);
            if (UdeskConfig.debug) {
                Log.i(logTag, "articlesSearchJsonAPi url =" + articlesSearchJsonAPi);
            }
            // If the URL could not be built, the method returns without calling the callback, so
            // the caller gets neither a result nor an error.
            if (TextUtils.isEmpty(articlesSearchJsonAPi)) {
                return;
            }
            getHttpClient().get(articlesSearchJsonAPi, new ArticleSearchCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a single article by its numeric id; the id and ".json" are appended to the path, and
     * the only query field besides sign is the optional app_id.
     */
    public void articlesJsonById(String domain, String appKey, int id, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            HashMap hashMap = new HashMap();
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put("app_id", appId);
            }
            // With an empty appId the map is empty, so the URL ends in "?sign=" followed by the
            // digest of appKey alone.
            String articlesJsonById = buildSignedUrl(hashMap, domain, appKey, UdeskConfig.UrlPaths.articleById + id + ".json");
            if (UdeskConfig.debug) {
                Log.i(logTag, "articlesJsonById url =" + articlesJsonById);
            }
            getHttpClient().get(articlesJsonById, new ArticleJsonCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists articles with the same URL signing as articlesJsonById, only without an id in the
     * path.
     */
    public void listArticlesJsonApi(String domain, String appKey, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            HashMap hashMap = new HashMap();
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put("app_id", appId);
            }
            String listArticlesJsonAPi = buildSignedUrl(hashMap, domain, appKey, UdeskConfig.UrlPaths.listArticles);
            if (UdeskConfig.debug) {
                Log.i(logTag, "listArticlesJsonAPi url =" + listArticlesJsonAPi);
            }
            getHttpClient().get(listArticlesJsonAPi, new ListArticlesCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for an upload target with a GET request that carries the signed fields from
     * buildSignedMap plus oss_marking and key, signed a second time through buildSignedUrl.
     */
    public void uploadFile(String domain, String appKey, String sdkToken, String appId, String key, RequestCallback callback) {
        // Unlike most methods, this one also requires appId, and when any of appKey, domain, appId
        // or sdkToken is empty it returns without calling the callback.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId)) {
            if (!TextUtils.isEmpty(sdkToken)) {
                HashMap signedMap = buildSignedMap(sdkToken, appKey, appId);
                // These two fields are added after buildSignedMap, so they are covered only by the
                // sign digest from buildSignedQuery and not by the earlier signature field; a null
                // or empty key is dropped from the query.
                signedMap.put("oss_marking", "sdk.upload");
                signedMap.put("key", key);
                String uploadFileAPI = buildSignedUrl(signedMap, domain, appKey, UdeskConfig.UrlPaths.fileUpload);
                if (UdeskConfig.debug) {
                    Log.i(logTag, "url =" + uploadFileAPI);
                }
                getHttpClient().get(uploadFileAPI, new UploadCallback(callback));
            }
        }
    }

    /**
     * Fetches ticket replies page by page, with signed fields sent as a query string on a GET
     * request.
     */
    public void getTicketReplies(String domain, String appKey, String sdkToken, String appId, int page, int perPage, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            HashMap signedMap = buildSignedMap(sdkToken, appKey, appId);
            // page and per_page are sent only when positive, so passing 0 leaves the paging to the
            // server's defaults.
            if (page > 0) {
                signedMap.put("page", String.valueOf(page));
            }
            if (perPage > 0) {
                signedMap.put("per_page", String.valueOf(perPage));
            }
            String ticketRepliesAPI = buildSignedUrl(signedMap, domain, appKey, UdeskConfig.UrlPaths.ticketReplies);
            if (UdeskConfig.debug) {
                Log.i(logTag, "getTicketReplies url =" + ticketRepliesAPI);
            }
            getHttpClient().get(ticketRepliesAPI, new TicketRepliesCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers or identifies the customer by posting a JSON body that combines user info from the
     * three maps, device info, and the signing fields, which are computed inline here rather than
     * through buildSignedParams.
     */
    public void customerInit(Context context, String domain, String appKey, String sdkToken, String customerToken, Map map, Map fieldMap, Map extraMap, String appId, String channel, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            // A null or empty map is replaced with a new HashMap; a non-empty map from the caller
            // is changed in place by the puts below.
            if (map == null || map.isEmpty()) {
                map = new HashMap();
            }
            map.put("sdk_token", sdkToken);
            // primary_key tells which token identifies the customer: "customer_token" when one is
            // given, otherwise "sdk_token"; customer_token is stored either way, even when empty
            // or null.
            if (TextUtils.isEmpty(customerToken)) {
                map.put("primary_key", "sdk_token");
            } else {
                map.put("primary_key", "customer_token");
            }
            map.put("customer_token", customerToken);
            String customerInitAPI;
            UdeskHttpParams params;
            // The timestamp, nonce and signature are computed just before the body is built, so
            // they are fresh for each call; the signature is computed over appKey, sdkToken,
            // timestamp and nonce, as in buildSignedMap.
            try {
                customerInitAPI = buildUrl(domain, UdeskConfig.UrlPaths.customerInit);
                long millis = System.currentTimeMillis();
                long random = (System.currentTimeMillis() * RequestBuilder.randomFactor());
                String echostr = UUID.randomUUID().toString();
                params = new UdeskHttpParams();
                params.putJsonParams(RequestBuilder.buildCustomerInitBody(RequestBuilder.buildUserInfo(map, fieldMap, extraMap), RequestBuilder.buildDeviceInfo(context, channel), String.valueOf(random), String.valueOf(millis), echostr, sdkToken, UdeskConfig.sdkVersion, CryptoUtils.buildSignature(appKey, sdkToken, millis, random), appId).toString());
            } catch (Exception e) {
                // Any failure while building the URL or body ends the call silently, without a
                // callback and without printing the exception.
                return;
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "customerInit url =" + customerInitAPI + "  ;customerInit params =" + params.getJsonParams());
            }
            getHttpClient().postJsonRequest(customerInitAPI, params, new CustomerInitCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether a survey applies to a session, posting agent, customer and sub-session ids as
     * form fields on top of the signed fields; none of these ids is checked for emptiness.
     */
    public void hasSurvey(String domain, String appKey, String sdkToken, String agentId, String customerId, String appId, String subSessionId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String hasSurveyAPI = buildUrl(domain, UdeskConfig.UrlPaths.hasSurvey);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("agent_id", agentId);
            params.put("customer_id", customerId);
            params.put("im_sub_session_id", subSessionId);
            if (UdeskConfig.debug) {
                Log.i(logTag, "hasSurvey url =" + hasSurveyAPI + "   hasSurvey params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(hasSurveyAPI, params, new HasSurveyCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests pre-session information, adding redirect only when true and agent or group only
     * when non-empty.
     */
    public void presessionInfo(String domain, String appKey, String sdkToken, String agentId, String groupId, boolean redirect, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String presessionInfoAPI = buildUrl(domain, UdeskConfig.UrlPaths.presessionInfo);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            if (redirect) {
                params.put("redirect", "true");
            }
            if (!TextUtils.isEmpty(agentId)) {
                params.put("agent_id", agentId);
            }
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            // platform is put again with the same value after buildSignedParams has already set
            // it.
            params.put("platform", "android");
            if (UdeskConfig.debug) {
                Log.i(logTag, "presessioninfo url =" + presessionInfoAPI + "; params = " + params.getUrlParams().toString());
            }
            getHttpClient().postFormRequest(presessionInfoAPI, params, new PresessionCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a message sent while waiting in the queue; RequestBuilder builds the message content
     * first and then wraps it in the queue body with the credentials.
     */
    public void queueMessageSave(String domain, String appKey, String sdkToken, String agentId, String customerToken, String messageId, String messageType, String content, long timestamp, int status, String fileName, String fileSize, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String queueMessageSaveAPI;
            UdeskHttpParams params;
            try {
                queueMessageSaveAPI = buildUrl(domain, UdeskConfig.UrlPaths.queueMessageSave);
                params = new UdeskHttpParams();
                // appKey and sdkToken go straight into the JSON body, and unlike customerInit no
                // timestamp, nonce or signature is computed here.
                params.putJsonParams(RequestBuilder.buildQueueBody(appKey, sdkToken, agentId, customerToken, RequestBuilder.buildQueueMessageContent(messageId, messageType, content, timestamp, status, fileName, fileSize)).toString());
            } catch (Exception e) {
                // As in customerInit, a failure while building the body drops the request
                // silently, with no callback.
                return;
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "queueMessageSave url =" + queueMessageSaveAPI + ";  queueMessageSave  params =" + params.getJsonParams());
            }
            getHttpClient().postJsonRequest(queueMessageSaveAPI, params, new QueueSaveCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a chat message as JSON; email is passed both to the outer body and to the message
     * content builder, and type and sessionId go only into the outer body.
     */
    public void messageSave(String domain, String appKey, String sdkToken, String agentId, String customerToken, String name, String email, String phone, String messageId, String messageType, String content, long timestamp, int status, String fileName, String fileSize, int type, String sessionId, String duration, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String messageSaveAPI;
            UdeskHttpParams params;
            try {
                messageSaveAPI = buildUrl(domain, UdeskConfig.UrlPaths.messageSave);
                params = new UdeskHttpParams();
                params.putJsonParams(RequestBuilder.buildMessageSaveBody(appKey, sdkToken, agentId, customerToken, name, email, phone, type, sessionId, RequestBuilder.buildMessageContent(messageId, messageType, content, timestamp, email, status, fileName, fileSize, duration)).toString());
            } catch (Exception e) {
                return;
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "messageSave url =" + messageSaveAPI + ";  messageSave  params =" + params.getJsonParams());
            }
            getHttpClient().postJsonRequest(messageSaveAPI, params, new MessageSaveCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a robot session, following the same steps as customerInit but posting to robotUrl
     * plus the robot init path and adding robotKey to the body.
     */
    public void robotInit(Context context, String domain, String appKey, String sdkToken, String customerToken, Map map, Map fieldMap, Map extraMap, String appId, String channel, String robotUrl, String robotKey, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            if (map == null || map.isEmpty()) {
                map = new HashMap();
            }
            map.put("sdk_token", sdkToken);
            if (TextUtils.isEmpty(customerToken)) {
                map.put("primary_key", "sdk_token");
            } else {
                map.put("primary_key", "customer_token");
            }
            map.put("customer_token", customerToken);
            String robotInitAPI;
            UdeskHttpParams params;
            try {
                // The robot URL is a plain concatenation with no httpPrefix handling, so robotUrl
                // must already include its scheme; domain is checked above but not used in the
                // URL.
                robotInitAPI = robotUrl + UdeskConfig.UrlPaths.robotInit;
                long millis = System.currentTimeMillis();
                long random = (System.currentTimeMillis() * RequestBuilder.randomFactor());
                String echostr = UUID.randomUUID().toString();
                params = new UdeskHttpParams();
                params.putJsonParams(RequestBuilder.buildRobotInitBody(RequestBuilder.buildUserInfo(map, fieldMap, extraMap), robotKey, RequestBuilder.buildDeviceInfo(context, channel), String.valueOf(random), String.valueOf(millis), echostr, sdkToken, UdeskConfig.sdkVersion, CryptoUtils.buildSignature(appKey, sdkToken, millis, random), appId).toString());
            } catch (Exception e) {
                return;
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "robotInit url =" + robotInitAPI + ";  robotInit  params =" + params.getJsonParams());
            }
            // The callback wrapper also receives the request URL, as do all robot-related
            // callbacks below.
            getHttpClient().postJsonRequest(robotInitAPI, params, new RobotInitCallback(callback, robotInitAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a chat message to the robot; the content is built with an empty email, and type and
     * customerId go into the robot body with the credentials.
     */
    public void robotMessage(String domain, String appKey, String sdkToken, String appId, String robotUrl, String customerId, int type, String messageId, String messageType, String content, long timestamp, int status, String fileName, String fileSize, String duration, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            } else if (TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                    return;
                }
                return;
            } else {
                String robotMessageAPI;
                UdeskHttpParams params;
                try {
                    robotMessageAPI = robotUrl + UdeskConfig.UrlPaths.robotMessage;
                    params = new UdeskHttpParams();
                    params.putJsonParams(RequestBuilder.buildRobotBody(appKey, sdkToken, appId, customerId, type, RequestBuilder.buildMessageContent(messageId, messageType, content, timestamp, "", status, fileName, fileSize, duration)).toString());
                } catch (Exception e) {
                    return;
                }
                if (UdeskConfig.debug) {
                    Log.i(logTag, "robotMessage url =" + robotMessageAPI + ";  robotMessage  params =" + params.getJsonParams());
                }
                getHttpClient().postJsonRequest(robotMessageAPI, params, new RobotMessageCallback(callback, robotMessageAPI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a robot flow choice as a signed form; session, log and flow ids go as integers and are
     * sent even when zero.
     */
    public void robotFlow(String domain, String appKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, int logId, int flowId, String flowContent, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String robotFlowAPI = robotUrl + UdeskConfig.UrlPaths.robotFlow;
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("session_id", sessionId);
            params.put("log_id", logId);
            params.put("flow_id", flowId);
            params.put("flow_content", flowContent);
            params.put("message_id", messageId);
            if (UdeskConfig.debug) {
                Log.i(logTag, "robotflow url =" + robotFlowAPI + ";  robotflow  params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(robotFlowAPI, params, new RobotFlowCallback(callback, robotFlowAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts which robot answer or question was hit, using the same signed form as robotFlow with
     * question, question id and query type added.
     */
    public void robotHit(String domain, String appKey, String sdkToken, String appId, String robotUrl, String messageId, int sessionId, int logId, String question, int questionId, int queryType, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String robotHitAPI = robotUrl + UdeskConfig.UrlPaths.robotHit;
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("session_id", sessionId);
            params.put("log_id", logId);
            params.put("question", question);
            params.put("question_id", questionId);
            params.put("query_type", queryType);
            params.put("message_id", messageId);
            if (UdeskConfig.debug) {
                Log.i(logTag, "robothit url =" + robotHitAPI + ";  robothit  params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(robotHitAPI, params, new RobotHitCallback(callback, robotHitAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the robot session with the given id needs a survey, adding only session_id to
     * the signed fields.
     */
    public void robotSessionHasSurvey(String domain, String appKey, String sdkToken, String appId, String robotUrl, int id, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String robotSessionHasSurveyAPI = robotUrl + UdeskConfig.UrlPaths.robotSessionHasSurvey;
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("session_id", id);
            if (UdeskConfig.debug) {
                Log.i(logTag, "robotSessionHasSurvey url =" + robotSessionHasSurveyAPI + ";  robotSessionHasSurvey  params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(robotSessionHasSurveyAPI, params, new RobotHasSurveyCallback(callback, robotSessionHasSurveyAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a robot session rating; weight is sent under the field name option_id, and remark is
     * sent even when empty.
     */
    public void robotSessionSurvey(String domain, String appKey, String sdkToken, String appId, String robotUrl, int id, int weight, String remark, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String robotSessionSurveyAPI = robotUrl + UdeskConfig.UrlPaths.robotSessionSurvey;
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("session_id", id);
            params.put("option_id", weight);
            params.put("remark", remark);
            if (UdeskConfig.debug) {
                Log.i(logTag, "robotSessionSurvey url =" + robotSessionSurveyAPI + ";  robotSessionSurvey  params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(robotSessionSurveyAPI, params, new RobotSurveyCallback(callback, robotSessionSurveyAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends text to the robot's tips path, building the content with a fixed "message" type and an
     * empty third argument, and sending the credentials in the JSON body.
     */
    public void robotTips(String domain, String appKey, String sdkToken, String appId, String robotUrl, String customerId, int type, String content, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String robotTipsAPI;
            UdeskHttpParams params;
            try {
                robotTipsAPI = robotUrl + UdeskConfig.UrlPaths.robotTips;
                params = new UdeskHttpParams();
                params.putJsonParams(RequestBuilder.buildRobotBody(appKey, sdkToken, appId, customerId, type, RequestBuilder.buildTipsContent("message", content, "")).toString());
            } catch (Exception e) {
                return;
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "robotTips url =" + robotTipsAPI + ";  robotTips  params =" + params.getJsonParams());
            }
            getHttpClient().postJsonRequest(robotTipsAPI, params, new RobotTipsCallback(callback, robotTipsAPI));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests agent assignment as a signed form; agent, group, menu and pre-session ids are sent
     * only when non-empty, and the pre-session log only when not null.
     */
    public void agentInfo(String domain, String appKey, String sdkToken, String agentId, String groupId, boolean redirect, String appId, String preSessionId, JSONObject preSessionLog, String menuId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String agentInfoAPI = buildUrl(domain, UdeskConfig.UrlPaths.agentInfo);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            if (redirect) {
                params.put("redirect", "true");
            }
            if (!TextUtils.isEmpty(agentId)) {
                params.put("agent_id", agentId);
            }
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            if (!TextUtils.isEmpty(menuId)) {
                params.put("menu_id", menuId);
            }
            if (!TextUtils.isEmpty(preSessionId)) {
                params.put("pre_session_id", preSessionId);
            }
            // queue_mode is always sent with this fixed value, whatever the other arguments are.
            params.put("queue_mode", "cannel_mark");
            if (preSessionLog != null) {
                // Serializes the JSON log and turns every "&" into "%26" before adding it as a
                // single form value.
                params.put("pre_session_log", preSessionLog.toString().replaceAll("&", "%26"));
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "agentInfo url =" + agentInfoAPI + ";params =" + params.getUrlParams().toString());
            }
            getHttpClient().postFormRequest(agentInfoAPI, params, new AgentInfoCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a chat reply as a signed form; content and message_id are always put, while message
     * type, agent, group and menu are added only when non-empty.
     */
    public void putImReplies(String domain, String appKey, String sdkToken, String appId, String content, String messageId, String msgType, String agentId, String groupId, String menuId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String putIMRepliesAPI = buildUrl(domain, UdeskConfig.UrlPaths.imReplies);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("content", content);
            params.put("message_id", messageId);
            if (!TextUtils.isEmpty(msgType)) {
                params.put("msg_type", msgType);
            }
            if (!TextUtils.isEmpty(agentId)) {
                params.put("agent_id", agentId);
            }
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            if (!TextUtils.isEmpty(menuId)) {
                params.put("menu_id", menuId);
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "putIMReplies url =" + putIMRepliesAPI + ",  putIMReplies params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(putIMRepliesAPI, params, new PutImRepliesCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ticket reply as a signed form to the same ticket replies path that getTicketReplies
     * reads with a GET request.
     */
    public void putReplies(String domain, String appKey, String sdkToken, String appId, String content, String messageId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String putRepliesAPI = buildUrl(domain, UdeskConfig.UrlPaths.ticketReplies);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            // platform is put again with a capital "A" after buildSignedParams already set
            // "android".
            params.put("platform", "Android");
            params.put("content", content);
            params.put("message_id", messageId);
            if (UdeskConfig.debug) {
                Log.i(logTag, "putReplies url =" + putRepliesAPI + ",  putReplies params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(putRepliesAPI, params, new PutRepliesCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for chat status for a jid through a signed form post; the jid itself is not checked.
     */
    public void getImStatus(String domain, String appKey, String sdkToken, String jid, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String iMStatusAPI = buildUrl(domain, UdeskConfig.UrlPaths.imStatus);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("jid", jid);
            if (UdeskConfig.debug) {
                Log.i(logTag, "getIMstatus url =" + iMStatusAPI + "  :params = " + params.getUrlParams());
            }
            getHttpClient().postFormRequest(iMStatusAPI, params, new ImStatusCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new chat survey for the sub-session given by id, which is sent as
     * im_sub_session_id.
     */
    public void imSurveyNew(String domain, String appKey, String sdkToken, String appId, String id, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String imSurveyNewAPI = buildUrl(domain, UdeskConfig.UrlPaths.imSurveyNew);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("im_sub_session_id", id);
            if (UdeskConfig.debug) {
                Log.i(logTag, "im_survey_new url =" + imSurveyNewAPI + "; params = " + params.getUrlParams().toString());
            }
            getHttpClient().postFormRequest(imSurveyNewAPI, params, new ImSurveyCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a survey vote; it needs eight non-empty values before sending, more than any other
     * method here, while remark and tags are optional.
     */
    public void putSurveyVote(String domain, String appKey, String sdkToken, String agentId, String customerId, String optionId, String appId, String subSessionId, String showType, String surveyRemark, String tags, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(sdkToken) || TextUtils.isEmpty(agentId)
                    || TextUtils.isEmpty(customerId) || TextUtils.isEmpty(optionId) || TextUtils.isEmpty(subSessionId) || TextUtils.isEmpty(showType)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String sessionSurveyAPI = buildUrl(domain, UdeskConfig.UrlPaths.surveyVote);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("agent_id", agentId);
            params.put("customer_id", customerId);
            params.put("option_id", optionId);
            params.put("im_sub_session_id", subSessionId);
            params.put("show_type", showType);
            if (!TextUtils.isEmpty(surveyRemark)) {
                params.put("survey_remark", surveyRemark);
            }
            if (!TextUtils.isEmpty(tags)) {
                params.put("tags", tags);
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "putSurveyVote url =" + sessionSurveyAPI + "  :params = " + params.getUrlParams());
            }
            getHttpClient().postFormRequest(sessionSurveyAPI, params, new SurveyVoteCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the queue; like uploadFile this requires appId, but here a missing value does report
     * "Parameter error".
     */
    public void quitQueue(String domain, String appKey, String sdkToken, String appId, String mode, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String quitQueueAPI = buildUrl(domain, UdeskConfig.UrlPaths.quitQueue);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            // An empty mode defaults to "mark"; any other value is passed through unchanged.
            if (TextUtils.isEmpty(mode)) {
                params.put("mode", "mark");
            } else {
                params.put("mode", mode);
            }
            if (UdeskConfig.debug) {
                Log.i(logTag, "quitQueue url =" + quitQueueAPI + ";  quitQueue params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(quitQueueAPI, params, new QuitQueueCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports push notification status for a device; deviceToken is required, while status is sent
     * as given, even when empty.
     */
    public void sdkPushStatus(String domain, String appKey, String sdkToken, String status, String deviceToken, String appId, RequestCallback callback) {
        try {
            if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkToken) || TextUtils.isEmpty(deviceToken)) {
                if (callback != null) {
                    callback.onError("Parameter error");
                }
                return;
            }
            String sdkPushStatusAPI = buildUrl(domain, UdeskConfig.UrlPaths.sdkPushStatus);
            UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
            params.put("status", status);
            params.put("device_token", deviceToken);
            if (UdeskConfig.debug) {
                Log.i(logTag, "sdkPushStatus url =" + sdkPushStatusAPI + " ;sdkPushStatus params =" + params.getUrlParams());
            }
            getHttpClient().postFormRequest(sdkPushStatusAPI, params, new PushStatusCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a signed GET through the client's own helper and does no parameter checks, so empty
     * arguments go straight to the client.
     */
    public void getWithCallback(String domain, String appKey, String sdkToken, HttpCallback callback) {
        try {
            // The client receives the result of CryptoUtils.hashSecret(appKey), not the raw appKey
            // that the other methods pass to the signing helpers.
            getHttpClient().getSignedRequest(domain, CryptoUtils.hashSecret(appKey), sdkToken, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches messages after a reconnect; the fixed mode "reconnected" is always sent, and
     * more_marking only when non-empty.
     */
    public void v4Messages(String domain, String appKey, String sdkToken, String appId, String moreMarking, RequestCallback callback) {
        try {
            // Nested checks in place of one combined condition: the request path ends with its own
            // return, so falling through any of these checks leads to the shared "Parameter error"
            // at the end.
            if (!TextUtils.isEmpty(domain)) {
                if (!TextUtils.isEmpty(appKey)) {
                    if (!TextUtils.isEmpty(sdkToken)) {
                        String v4MessagesAPI = buildUrl(domain, UdeskConfig.UrlPaths.v4Messages);
                        UdeskHttpParams params = buildSignedParams(sdkToken, appKey, appId);
                        if (!TextUtils.isEmpty(moreMarking)) {
                            params.put("more_marking", moreMarking);
                        }
                        params.put("mode", "reconnected");
                        if (UdeskConfig.debug) {
                            Log.i(logTag, "v4Messages url =" + v4MessagesAPI + ";  v4Messages  params =" + params.getUrlParams().toString());
                        }
                        getHttpClient().postFormRequest(v4MessagesAPI, params, new V4MessagesCallback(callback, v4MessagesAPI));
                        return;
                    }
                }
            }
            if (callback != null) {
                callback.onError("Parameter error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the article search URL with its own "sign" value, computed over the raw query text
     * while the URL carries the UTF-8 percent-encoded query, and adds app_id only when appId is
     * given.
     */
    public String buildSearchUrl(String query, String domain, String appKey, String appId) {
        StringBuilder sb = new StringBuilder();
        try {
            if (TextUtils.isEmpty(appId)) {
                // Without appId the signed text is "q=" + query + "&" + appKey; for example, the
                // query "a b" is signed as "q=a b&" + appKey while the URL carries "?q=a+b".
                String signSource = "q=" + query + "&" + appKey;
                if (!isHttps(domain)) {
                    sb.append(UdeskConfig.httpPrefix).append(domain).append(UdeskConfig.UrlPaths.searchArticles).append("?q=").append(URLEncoder.encode(query, "UTF-8")).append("&sign=").append(CryptoUtils.digest(signSource));
                    return sb.toString();
                } else {
                    sb.append(domain).append(UdeskConfig.UrlPaths.searchArticles).append("?q=").append(URLEncoder.encode(query, "UTF-8")).append("&sign=").append(CryptoUtils.digest(signSource));
                    return sb.toString();
                }
            }
            // With appId the signed text includes it: for query "a b" and appId "7" it is "q=a
            // b&app_id=7&" + appKey, and the URL gets "&app_id=7" appended without encoding.
            String signSource = "q=" + query + "&app_id=" + appId + "&" + appKey;
            if (isHttps(domain)) {
                sb.append(domain).append(UdeskConfig.UrlPaths.searchArticles).append("?q=").append(URLEncoder.encode(query, "UTF-8")).append("&app_id=").append(appId).append("&sign=").append(CryptoUtils.digest(signSource));
                return sb.toString();
            }
            sb.append(UdeskConfig.httpPrefix).append(domain).append(UdeskConfig.UrlPaths.searchArticles).append("?q=").append(URLEncoder.encode(query, "UTF-8")).append("&app_id=").append(appId).append("&sign=").append(CryptoUtils.digest(signSource));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A null query makes URLEncoder.encode throw, which lands here; the empty string makes
            // articlesSearchJsonApi return without sending a request.
            return "";
        }
    }
}
