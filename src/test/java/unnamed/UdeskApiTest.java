/*
 * Runs each public UdeskApi call under Robolectric against a local ApiServer that holds the test
 * key, and checks the fields the server returns. Answers come on OkHttp threads, so the Answer
 * helper blocks the test thread on a latch until one callback fires, and data() then unwraps the
 * data object of a success. Several tests write first and read back afterwards, so the order of
 * calls within them matters. A new server is started before every test and stopped after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Each job of the library through UdeskApi.getInstance(), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UdeskApiTest {
    /**
     * The key the server is started with; requests signed with any other key are answered with
     * 401.
     */
    private static final String KEY = "test-key";
    private static final String TOKEN = "sdk-token-1";
    private static final String APP = "app-1";
    /**
     * The singleton is held for the whole test; release() leaves it the same instance, only with a
     * new HTTP client.
     */
    private final UdeskApi api = UdeskApi.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private String domain;
    /**
     * Robot calls take a full URL with a scheme, while the other calls take a bare host and port.
     */
    private String robotUrl;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(KEY, 0);
        // The domain uses the port the server reports and has no scheme, so the library adds its
        // own prefix.
        domain = "127.0.0.1:" + server.port();
        robotUrl = "http://" + domain;
    }

    @After
    public void stopServer() {
        // @After runs even when a test fails, so the server is always stopped.
        server.stop();
    }

    /** Hears the one answer of a request, through either callback type. */
    private static class Answer implements RequestCallback, HttpCallback {
        /**
         * Count of one: the first callback releases await; a later callback would overwrite a
         * field but nothing waits for it.
         */
        final CountDownLatch heard = new CountDownLatch(1);
        /**
         * Written on an OkHttp thread and read on the test thread.
         */
        volatile String success;
        volatile String error;

        @Override
        public void onSuccess(String response) {
            success = response;
            heard.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            heard.countDown();
        }

        /**
         * Lets the same Answer serve as an HttpCallback, with failures landing in error.
         */
        @Override
        public void onFailure(String message) {
            onError(message);
        }

        Answer await() throws InterruptedException {
            // Ten seconds bounds a hung request, and the message names the failure when no
            // callback fired.
            assertTrue("no answer", heard.await(10, TimeUnit.SECONDS));
            return this;
        }

        JSONObject data() throws Exception {
            await();
            // The error text doubles as the assertion message, so a failing call shows its status
            // and body.
            assertNull(error, error);
            // A successful answer must wrap its payload in a top-level data object.
            return new JSONObject(success).getJSONObject("data");
        }
    }

    /**
     * Starts the request with the Answer as its callback and blocks until it hears back.
     */
    private static Answer answer(Consumer<RequestCallback> request) throws InterruptedException {
        Answer answer = new Answer();
        request.accept(answer);
        return answer.await();
    }

    private static JSONObject data(Consumer<RequestCallback> request) throws Exception {
        return answer(request).data();
    }

    @Test
    public void releaseCancelsPendingRequestsAndTheNextCallBuildsAFreshClient() throws Exception {
        assertSame(api, UdeskApi.getInstance());
        HttpRequestClient client = api.getHttpClient();
        assertSame(client, api.getHttpClient());
        // A listening socket with backlog one that never accepts keeps the request pending, so
        // release() has a call to cancel.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Answer pending = new Answer();
            api.listArticlesJsonApi("127.0.0.1:" + silent.getLocalPort(), KEY, APP, pending);
            // The pending call must then fail through onError.
            api.release();
            // Cancelled while connecting or while waiting: OkHttp words the two differently.
            assertNotNull(pending.await().error);
        }
        // After release, getHttpClient builds a new client, and a call on it reaches the server
        // normally.
        assertNotSame(client, api.getHttpClient());
        assertEquals(3, data(cb -> api.listArticlesJsonApi(domain, KEY, APP, cb)).getJSONArray("articles").length());
    }

    @Test
    public void signedMapCarriesTheValuesItsSignatureCovers() {
        // An empty appId leaves app_id out of the map, and the values are read back as strings.
        HashMap map = api.buildSignedMap(TOKEN, KEY, "");
        assertFalse(map.containsKey("app_id"));
        long nonce = Long.parseLong((String) map.get("nonce"));
        // The nonce is sent as text and must parse to a positive long.
        assertTrue(nonce > 0);
        // The signature is recomputed from the map's own timestamp and nonce, so it must cover
        // exactly key, token, timestamp and nonce.
        assertEquals(CryptoUtils.buildSignature(KEY, TOKEN, Long.parseLong((String) map.get("timestamp")), nonce), map.get("signature"));
        // With app_id added by hand, the map must carry the same keys as buildSignedParams for the
        // same values.
        map.put("app_id", APP);
        assertEquals(map.keySet(), api.buildSignedParams(TOKEN, KEY, APP).getUrlParams().keySet());
        // buildSignedUrl must equal scheme, domain and path followed by buildSignedQuery of the
        // same map and key.
        assertEquals("http://d/p" + api.buildSignedQuery(map, KEY), api.buildSignedUrl(map, "d", KEY, "/p"));
    }

    @Test
    public void signedQuerySortsKeysEncodesValuesAndLeavesOutEmptyOnes() {
        Map<String, String> map = new HashMap<>();
        // A space and an ampersand in one value show form encoding: the space becomes + and &
        // becomes %26.
        map.put("b", "x y&z");
        map.put("a", "1");
        // An empty value is dropped from both the query and the signed text.
        map.put("c", "");
        // Worked case: keys sort to a then b, the signed text is the same encoded pairs the query
        // sends plus the key, and sign comes last.
        assertEquals("?a=1&b=x+y%26z&sign=" + CryptoUtils.digest("a=1&b=x+y%26z&" + KEY), api.buildSignedQuery(map, KEY));
        // A null map still yields a sign, the digest of the key alone.
        assertEquals("?sign=" + CryptoUtils.digest(KEY), api.buildSignedQuery(null, KEY));
    }

    @Test
    public void searchUrlSignsTheRawQueryAndSendsTheEncodedOne() {
        String path = UdeskConfig.UrlPaths.searchArticles;
        // Here the signed text keeps the raw space, q=a b, while the URL sends q=a+b, unlike
        // buildSignedQuery, which signs the encoded form.
        assertEquals("http://d" + path + "?q=a+b&sign=" + CryptoUtils.digest("q=a b&" + KEY), api.buildSearchUrl("a b", "d", KEY, null));
        // A domain that already has https keeps it, and app_id follows q in both the URL and the
        // signed text.
        assertEquals("https://d" + path + "?q=a+b&app_id=7&sign=" + CryptoUtils.digest("q=a b&app_id=7&" + KEY),
                api.buildSearchUrl("a b", "https://d", KEY, "7"));
        // A null query gives an empty string instead of a URL.
        assertEquals("", api.buildSearchUrl(null, "d", KEY, null));
    }

    @Test
    public void urlTakesTheHttpPrefixOnlyWithoutHttps() {
        // A bare domain gets the http prefix, while one already starting with https is left alone.
        assertEquals("http://d/p", api.buildUrl("d", "/p"));
        assertEquals("https://d/p", api.buildUrl("https://d", "/p"));
        // isHttps accepts null and answers false.
        assertFalse(api.isHttps(null));
    }

    @Test
    public void articlesAreListedFetchedAndSearched() throws Exception {
        // Listing works with a null appId as well as with a set one.
        assertEquals(3, data(cb -> api.listArticlesJsonApi(domain, KEY, null, cb)).getJSONArray("articles").length());
        assertEquals("Resetting your password",
                data(cb -> api.articlesJsonById(domain, KEY, 2, APP, cb)).getJSONObject("article").getString("title"));
        // The search for leave a message matches exactly one article, the one with id 3.
        JSONArray found = data(cb -> api.articlesSearchJsonApi(domain, KEY, "leave a message", APP, cb)).getJSONArray("articles");
        assertEquals(1, found.length());
        assertEquals(3, found.getJSONObject(0).getInt("id"));
        // An unknown id gives a failure whose text begins with the status 404.
        assertTrue(answer(cb -> api.articlesJsonById(domain, KEY, 9, null, cb)).error.startsWith("404"));
    }

    @Test
    public void uploadFileAnswersAnAddressForTheKey() throws Exception {
        JSONObject upload = data(cb -> api.uploadFile(domain, KEY, TOKEN, APP, "photo 1.png", cb));
        // The space in the file name comes back encoded as + in the returned address.
        assertEquals("http://" + domain + "/uploads/photo+1.png", upload.getString("upload_url"));
    }

    @Test
    public void postedTicketRepliesAreReadBackInPages() throws Exception {
        // Three replies are posted in order, and each answer reports the platform Android.
        for (String content : new String[] {"first", "second", "third"}) {
            assertEquals("Android", data(cb -> api.putReplies(domain, KEY, TOKEN, APP, content, "m-" + content, cb)).getString("platform"));
        }
        // Page 2 of size 2 over three replies holds only the third, while total still counts all
        // three.
        JSONObject page = data(cb -> api.getTicketReplies(domain, KEY, TOKEN, APP, 2, 2, cb));
        assertEquals(3, page.getInt("total"));
        assertEquals(1, page.getJSONArray("replies").length());
        assertEquals("third", page.getJSONArray("replies").getJSONObject(0).getString("content"));
    }

    @Test
    public void customerInitRegistersUserFieldsAndDevice() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("nick_name", "Ann");
        Map<String, String> fields = new HashMap<>();
        fields.put("TextField_1", "gold");
        // The user map, the field map under field_map and the device info with channel store all
        // reach the server.
        JSONObject customer = data(cb -> api.customerInit(context, domain, KEY, TOKEN, null, user, fields, null, APP, "store", cb)).getJSONObject("customer");
        JSONObject userInfo = customer.getJSONObject("user_info");
        assertEquals("Ann", userInfo.getString("nick_name"));
        // With no customer token, the primary key is sdk_token; robotInitRegistersTheCustomer
        // shows customer_token when one is given.
        assertEquals("sdk_token", userInfo.getString("primary_key"));
        assertEquals("gold", userInfo.getJSONObject("field_map").getString("TextField_1"));
        assertEquals("store", customer.getJSONObject("device_info").getString("channel"));
        assertEquals(context.getPackageName(), customer.getJSONObject("device_info").getString("package_name"));
        // A second init for the same sdk token, now with a customer token, gets the same customer
        // id back.
        assertEquals(customer.getInt("id"), data(cb -> api.customerInit(context, domain, KEY, TOKEN, "c-1", null, null, null, APP, "store", cb))
                .getJSONObject("customer").getInt("id"));
    }

    @Test
    public void presessionInfoSendsTheRequestedAgent() throws Exception {
        // A null group id and redirect true come back as agent-1, the text true, and no group_id
        // key.
        JSONObject presession = data(cb -> api.presessionInfo(domain, KEY, TOKEN, "agent-1", null, true, APP, cb));
        assertEquals("agent-1", presession.getString("agent_id"));
        assertEquals("true", presession.getString("redirect"));
        assertFalse(presession.has("group_id"));
    }

    @Test
    public void agentInfoSendsTheQueueModeAndPreSessionLog() throws Exception {
        JSONObject log = new JSONObject().put("said", "a&b");
        JSONObject agent = data(cb -> api.agentInfo(domain, KEY, TOKEN, null, "group-1", false, APP, "pre-1", log, null, cb));
        // The false flag comes back as queue_mode cannel_mark.
        assertEquals("cannel_mark", agent.getString("queue_mode"));
        // The pre-session log reaches the server with & encoded as %26 inside its string value.
        assertEquals("{\"said\":\"a%26b\"}", agent.getString("pre_session_log"));
        assertEquals("group-1", agent.getString("group_id"));
    }

    @Test
    public void imMessagesAreReadBackAfterAReconnect() throws Exception {
        // One IM reply is posted, then v4Messages reads it back as the first message.
        data(cb -> api.putImReplies(domain, KEY, TOKEN, APP, "hello", "m-1", "message", null, null, null, cb));
        JSONObject messages = data(cb -> api.v4Messages(domain, KEY, TOKEN, APP, null, cb));
        assertEquals("hello", messages.getJSONArray("messages").getJSONObject(0).getString("content"));
        assertEquals("jid-1", data(cb -> api.getImStatus(domain, KEY, TOKEN, "jid-1", APP, cb)).getString("jid"));
    }

    @Test
    public void queuedMessageIsSavedAndTheQueueLeft() throws Exception {
        JSONObject saved = data(cb -> api.queueMessageSave(domain, KEY, TOKEN, "agent-1", "c-1", "m-1", "message", "waiting", 5L, 1, null, null, cb));
        assertEquals("waiting", saved.getJSONObject("message").getString("content"));
        // The key itself must not appear anywhere in what the server stored.
        assertFalse(saved.toString().contains(KEY));
        // quitQueue with a null mode gets mode mark back.
        assertEquals("mark", data(cb -> api.quitQueue(domain, KEY, TOKEN, APP, null, cb)).getString("mode"));
    }

    @Test
    public void leftMessageIsSaved() throws Exception {
        JSONObject saved = data(cb -> api.messageSave(domain, KEY, TOKEN, null, "c-1", "Ann", "ann@example.com", null,
                "m-1", "message", "call me", 5L, 1, null, null, 2, "s-1", null, cb));
        // name sits at the top level of the saved body, while email and content sit inside
        // message, as buildMessageSaveBody and buildMessageContent place them.
        assertEquals("Ann", saved.getString("name"));
        assertEquals("ann@example.com", saved.getJSONObject("message").getString("email"));
        assertEquals("call me", saved.getJSONObject("message").getString("content"));
    }

    @Test
    public void surveyVoteIsSeenByHasSurvey() throws Exception {
        assertEquals("sub-1", data(cb -> api.imSurveyNew(domain, KEY, TOKEN, APP, "sub-1", cb)).getString("im_sub_session_id"));
        // Order matters: has_survey is false before the vote and true after it, for the same
        // agent, id and sub-session.
        assertFalse(data(cb -> api.hasSurvey(domain, KEY, TOKEN, "agent-1", "7", APP, "sub-1", cb)).getBoolean("has_survey"));
        data(cb -> api.putSurveyVote(domain, KEY, TOKEN, "agent-1", "7", "opt-1", APP, "sub-1", "default", "fine", null, cb));
        assertTrue(data(cb -> api.hasSurvey(domain, KEY, TOKEN, "agent-1", "7", APP, "sub-1", cb)).getBoolean("has_survey"));
    }

    @Test
    public void robotInitRegistersTheCustomer() throws Exception {
        // robotInit takes both the domain and the robot URL, and the given customer token becomes
        // the primary key.
        JSONObject customer = data(cb -> api.robotInit(context, domain, KEY, TOKEN, "c-1", null, null, null, APP, "store", robotUrl, "robot-1", cb))
                .getJSONObject("customer");
        assertEquals("customer_token", customer.getJSONObject("user_info").getString("primary_key"));
        assertEquals("c-1", customer.getJSONObject("user_info").getString("customer_token"));
    }

    @Test
    public void robotConversationSendsEachRequest() throws Exception {
        // Each robot call gets the robot URL and its own content, and each check reads back one
        // field.
        JSONObject message = data(cb -> api.robotMessage(domain, KEY, TOKEN, APP, robotUrl, "7", 1, "m-1", "message", "hi robot", 5L, 1, null, null, null, cb));
        assertEquals("hi robot", message.getJSONObject("message").getString("content"));
        assertEquals("how to pay", data(cb -> api.robotHit(domain, KEY, TOKEN, APP, robotUrl, "m-2", 3, 4, "how to pay", 5, 1, cb)).getString("question"));
        // A flow id of 0 comes back as the text 0.
        assertEquals("0", data(cb -> api.robotFlow(domain, KEY, TOKEN, APP, robotUrl, "m-3", 3, 4, 0, "next", cb)).getString("flow_id"));
        JSONObject tip = data(cb -> api.robotTips(domain, KEY, TOKEN, APP, robotUrl, "7", 1, "pay", cb)).getJSONObject("message");
        assertEquals("message", tip.getString("type"));
        assertEquals("pay", tip.getString("content"));
    }

    @Test
    public void robotSurveyIsSeenByRobotHasSurvey() throws Exception {
        // The same before-and-after check as surveyVoteIsSeenByHasSurvey, for robot session 9 and
        // option 2.
        assertFalse(data(cb -> api.robotSessionHasSurvey(domain, KEY, TOKEN, APP, robotUrl, 9, cb)).getBoolean("has_survey"));
        assertEquals("2", data(cb -> api.robotSessionSurvey(domain, KEY, TOKEN, APP, robotUrl, 9, 2, "good", cb)).getString("option_id"));
        assertTrue(data(cb -> api.robotSessionHasSurvey(domain, KEY, TOKEN, APP, robotUrl, 9, cb)).getBoolean("has_survey"));
    }

    @Test
    public void pushStatusIsSent() throws Exception {
        JSONObject push = data(cb -> api.sdkPushStatus(domain, KEY, TOKEN, "on", "device-1", APP, cb));
        assertEquals("on", push.getString("status"));
        assertEquals("device-1", push.getString("device_token"));
    }

    @Test
    public void getWithCallbackAnswersTheCustomerOfTheToken() throws Exception {
        int id = data(cb -> api.customerInit(context, domain, KEY, TOKEN, null, null, null, null, APP, "store", cb)).getJSONObject("customer").getInt("id");
        Answer answer = new Answer();
        // The customer made by customerInit just above must be found again from the token alone.
        api.getWithCallback(domain, KEY, TOKEN, answer);
        // data() waits by itself, so no separate await is needed.
        assertEquals(id, answer.data().getJSONObject("customer").getInt("id"));
    }

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() throws Exception {
        // Four kinds of request each answer 401 when signed with a key the server does not hold.
        assertTrue(answer(cb -> api.putReplies(domain, "other-key", TOKEN, APP, "x", "m-1", cb)).error.startsWith("401"));
        assertTrue(answer(cb -> api.listArticlesJsonApi(domain, "other-key", APP, cb)).error.startsWith("401"));
        assertTrue(answer(cb -> api.robotTips(domain, "other-key", TOKEN, APP, robotUrl, "7", 1, "pay", cb)).error.startsWith("401"));
        Answer signed = new Answer();
        api.getWithCallback(domain, "other-key", TOKEN, signed);
        assertTrue(signed.await().error.startsWith("401"));
    }

    @Test
    public void missingArgumentsReportParameterErrorOrReturnSilently() throws Exception {
        // Each call leaves one required argument empty, such as domain, key or token, and must
        // report Parameter error.
        List<Consumer<RequestCallback>> requests = Arrays.asList(
                cb -> api.articlesSearchJsonApi("", KEY, "q", APP, cb),
                cb -> api.articlesJsonById(domain, "", 1, APP, cb),
                cb -> api.listArticlesJsonApi("", KEY, APP, cb),
                cb -> api.getTicketReplies(domain, KEY, "", APP, 1, 1, cb),
                cb -> api.customerInit(context, domain, KEY, "", null, null, null, null, APP, "store", cb),
                cb -> api.hasSurvey("", KEY, TOKEN, null, null, APP, null, cb),
                cb -> api.presessionInfo(domain, "", TOKEN, null, null, false, APP, cb),
                cb -> api.queueMessageSave(domain, KEY, "", null, null, null, null, null, 0L, 0, null, null, cb),
                cb -> api.messageSave("", KEY, TOKEN, null, null, null, null, null, null, null, null, 0L, 0, null, null, 0, null, null, cb),
                cb -> api.robotInit(context, domain, "", TOKEN, null, null, null, null, APP, null, robotUrl, null, cb),
                cb -> api.robotMessage(domain, KEY, "", APP, robotUrl, null, 0, null, null, null, 0L, 0, null, null, null, cb),
                cb -> api.robotFlow("", KEY, TOKEN, APP, robotUrl, null, 0, 0, 0, null, cb),
                cb -> api.robotHit(domain, "", TOKEN, APP, robotUrl, null, 0, 0, null, 0, 0, cb),
                cb -> api.robotSessionHasSurvey(domain, KEY, "", APP, robotUrl, 0, cb),
                cb -> api.robotSessionSurvey("", KEY, TOKEN, APP, robotUrl, 0, 0, null, cb),
                cb -> api.robotTips(domain, "", TOKEN, APP, robotUrl, null, 0, null, cb),
                cb -> api.agentInfo(domain, KEY, "", null, null, false, APP, null, null, null, cb),
                cb -> api.putImReplies("", KEY, TOKEN, APP, null, null, null, null, null, null, cb),
                cb -> api.putReplies(domain, "", TOKEN, APP, null, null, cb),
                cb -> api.getImStatus(domain, KEY, "", null, APP, cb),
                cb -> api.imSurveyNew("", KEY, TOKEN, APP, null, cb),
                cb -> api.putSurveyVote(domain, KEY, TOKEN, "agent-1", "7", "opt-1", APP, "sub-1", "", null, null, cb),
                cb -> api.quitQueue(domain, KEY, TOKEN, "", null, cb),
                cb -> api.sdkPushStatus(domain, KEY, TOKEN, "on", "", APP, cb),
                cb -> api.v4Messages(domain, KEY, "", APP, null, cb));
        for (Consumer<RequestCallback> request : requests) {
            Answer answer = new Answer();
            request.accept(answer);
            // There is no await: the error must already be set when the call returns, so it is
            // reported at once, on this thread.
            assertEquals("Parameter error", answer.error);
        }
        Answer silent = new Answer();
        // These two calls return without calling back at all, and the half-second wait checks that
        // nothing arrives.
        api.uploadFile(domain, KEY, TOKEN, "", "key", silent);
        api.articlesSearchJsonApi(domain, KEY, null, APP, silent);
        assertFalse(silent.heard.await(500, TimeUnit.MILLISECONDS));
    }
}
