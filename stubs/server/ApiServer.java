/*
 * A stand-in for the customer-service server that UdeskApi talks to, which can't be had here.
 * It checks every signature with the app key, keeps what it is sent in memory per path and per
 * sdk token, and answers from that and from the help-centre articles in stubs/articles.json.
 * Start it with: mvn -q test-compile exec:java -Dport=8089 -DappKey=demo-key
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    private static final String LIST_ARTICLES = "/api/v1/articles.json";
    private static final String ARTICLE_BY_ID = "/api/v1/articles/";
    private static final String SEARCH_ARTICLES = "/api/v1/search/articles.json";
    private static final String FILE_UPLOAD = "/api/v1/files/upload";
    private static final String TICKET_REPLIES = "/api/v1/tickets/replies";
    private static final String CUSTOMER_INIT = "/api/v1/customers/init";
    private static final String ROBOT_INIT = "/robot/v1/init";
    private static final String IM_REPLIES = "/api/v1/im/replies";
    private static final String V4_MESSAGES = "/api/v1/im/messages";
    private static final String HAS_SURVEY = "/api/v1/im/survey/has";
    private static final String SURVEY_VOTE = "/api/v1/im/survey/vote";
    private static final String ROBOT_HAS_SURVEY = "/robot/v1/survey/has";
    private static final String ROBOT_SURVEY = "/robot/v1/survey";

    private final String appKey;
    private final JSONArray articles;
    private final HttpServer http;
    private final Map<String, List<JSONObject>> stored = new HashMap<>();
    private final Map<String, JSONObject> customers = new HashMap<>();
    private int lastId;

    /** Listens on the loopback address; port 0 takes a free one. */
    public ApiServer(String appKey, int port) throws Exception {
        this.appKey = appKey;
        this.articles = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "articles.json")), StandardCharsets.UTF_8));
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(System.getProperty("appKey", "demo-key"), Integer.getInteger("port", 8089));
        System.out.println("Server stand-in listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                JSONObject fields = type != null && type.startsWith("application/json") ? new JSONObject(body) : new JSONObject(parse(body));
                answer = post(path, fields);
            } else {
                answer = get(path, parse(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders().getFirst("Host"));
            }
            answer = new JSONObject().put("code", 1000).put("data", answer);
        } catch (Refused e) {
            status = e.status;
            answer = error(status, e.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = error(status, String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject post(String path, JSONObject fields) throws Exception {
        String token = fields.optString("sdk_token");
        check(sha256(appKey + "+" + token + "+" + fields.optString("timestamp") + "+" + fields.optString("nonce")), fields.optString("signature"));
        if (path.equals(CUSTOMER_INIT) || path.equals(ROBOT_INIT)) {
            JSONObject customer = customers.get(token);
            if (customer == null) {
                customer = new JSONObject().put("id", ++lastId);
                customers.put(token, customer);
            }
            customer.put("user_info", fields.get("user_info")).put("device_info", fields.get("device_info"));
            return new JSONObject().put("customer", customer);
        }
        if (path.equals(V4_MESSAGES)) {
            return new JSONObject().put("messages", new JSONArray(list(IM_REPLIES, token)));
        }
        if (path.equals(HAS_SURVEY)) {
            return hasVote(SURVEY_VOTE, token, "im_sub_session_id", fields);
        }
        if (path.equals(ROBOT_HAS_SURVEY)) {
            return hasVote(ROBOT_SURVEY, token, "session_id", fields);
        }
        fields.put("id", ++lastId);
        list(path, token).add(fields);
        return fields;
    }

    private JSONObject hasVote(String votePath, String token, String key, JSONObject fields) throws Exception {
        boolean voted = false;
        for (JSONObject vote : list(votePath, token)) {
            voted |= vote.optString(key).equals(fields.optString(key));
        }
        return new JSONObject().put("has_survey", voted);
    }

    private JSONObject get(String path, Map<String, String> query, String host) throws Exception {
        String token = query.get("sdk_token");
        if (path.equals(SEARCH_ARTICLES)) {
            String appId = query.get("app_id");
            check(sha256("q=" + query.get("q") + (appId == null ? "" : "&app_id=" + appId) + "&" + appKey), query.get("sign"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                if (article.getString("title").contains(query.get("q")) || article.getString("body").contains(query.get("q"))) {
                    found.put(article);
                }
            }
            return new JSONObject().put("articles", found);
        }
        if (path.equals("/")) {
            check(sha256(token + query.get("timestamp") + sha256(appKey)), query.get("sign"));
            if (!customers.containsKey(token)) {
                throw new Refused(404, "no customer for this sdk token");
            }
            return new JSONObject().put("customer", customers.get(token));
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> pair : new TreeMap<>(query).entrySet()) {
            if (!pair.getKey().equals("sign") && !pair.getValue().isEmpty()) {
                signed.append(pair.getKey()).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8")).append('&');
            }
        }
        check(sha256(signed + appKey), query.get("sign"));
        if (path.equals(LIST_ARTICLES)) {
            return new JSONObject().put("articles", articles);
        }
        if (path.startsWith(ARTICLE_BY_ID) && path.endsWith(".json")) {
            String id = path.substring(ARTICLE_BY_ID.length(), path.length() - ".json".length());
            for (int i = 0; i < articles.length(); i++) {
                if (String.valueOf(articles.getJSONObject(i).getInt("id")).equals(id)) {
                    return new JSONObject().put("article", articles.getJSONObject(i));
                }
            }
            throw new Refused(404, "no article " + id);
        }
        if (path.equals(FILE_UPLOAD)) {
            String key = query.get("key");
            return new JSONObject().put("key", key).put("upload_url", "http://" + host + "/uploads/" + URLEncoder.encode(key, "UTF-8"));
        }
        if (path.equals(TICKET_REPLIES)) {
            List<JSONObject> replies = list(TICKET_REPLIES, token);
            int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : 20;
            int from = Math.min(replies.size(), (query.containsKey("page") ? Integer.parseInt(query.get("page")) - 1 : 0) * perPage);
            return new JSONObject().put("total", replies.size())
                    .put("replies", new JSONArray(replies.subList(from, Math.min(replies.size(), from + perPage))));
        }
        throw new Refused(404, "no such path " + path);
    }

    private void check(String expected, String sign) throws Refused {
        if (!expected.equals(sign)) {
            throw new Refused(401, "signature mismatch");
        }
    }

    private List<JSONObject> list(String path, String token) {
        return stored.computeIfAbsent(path + " " + token, k -> new ArrayList<>());
    }

    private static Map<String, String> parse(String text) throws Exception {
        Map<String, String> pairs = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    private static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, hash));
    }
}
