/*
 * Assembles the org.json objects sent as request bodies: user and device info, init bodies,
 * message contents, and signed bodies for queue, leave-message and robot calls. The larger bodies
 * call a smaller builder and put more keys on the object it returns, since JSONObject.put returns
 * that same object. JSONObject.put with a null value removes the key, so a null argument leaves
 * its key out of the body. Signed bodies start from UdeskApi.buildSignedMap, so the signed fields
 * are always present before the call's own fields are added.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the requests. Each argument goes under a key named after it.
 */
public class RequestBuilder {
    /**
     * One generator serves every caller; java.util.Random can be shared across threads.
     */
    private static final Random RANDOM = new Random();

    /** Between 1 and 1000000, so currentTimeMillis() times it stays a positive long. */
    public static long randomFactor() {
        // Adding one after nextInt keeps zero out: 0 becomes 1 and 999999 becomes 1000000.
        return RANDOM.nextInt(1000000) + 1;
    }

    /** The caller's fields, with the custom fields and the extra ones each under their own key. */
    public static JSONObject buildUserInfo(Map map, Map fieldMap, Map extraMap) throws JSONException {
        // The caller's map is copied into a new object; field_map and extra_map then replace any
        // caller keys of the same name.
        JSONObject userInfo = new JSONObject(map);
        if (fieldMap != null) {
            userInfo.put("field_map", new JSONObject(fieldMap));
        }
        if (extraMap != null) {
            userInfo.put("extra_map", new JSONObject(extraMap));
        }
        return userInfo;
    }

    public static JSONObject buildDeviceInfo(Context context, String channel) throws JSONException, PackageManager.NameNotFoundException {
        // app_version comes from the app's own PackageInfo, which is why the method declares
        // NameNotFoundException.
        return new JSONObject()
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("os_version", Build.VERSION.RELEASE)
                .put("sdk_int", Build.VERSION.SDK_INT)
                .put("package_name", context.getPackageName())
                .put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                .put("channel", channel);
    }

    /**
     * nonce and timestamp are taken as text, so they go into the JSON as strings, not numbers.
     */
    public static JSONObject buildCustomerInitBody(JSONObject userInfo, JSONObject deviceInfo, String nonce, String timestamp, String echostr, String sdkToken, String sdkVersion, String signature, String appId) throws JSONException {
        return new JSONObject()
                .put("user_info", userInfo)
                .put("device_info", deviceInfo)
                .put("nonce", nonce)
                .put("timestamp", timestamp)
                .put("echostr", echostr)
                .put("sdk_token", sdkToken)
                .put("sdk_version", sdkVersion)
                .put("signature", signature)
                .put("app_id", appId);
    }

    public static JSONObject buildRobotInitBody(JSONObject userInfo, String robotKey, JSONObject deviceInfo, String nonce, String timestamp, String echostr, String sdkToken, String sdkVersion, String signature, String appId) throws JSONException {
        // The customer body is built first and robot_key added to it, so both inits share every
        // other key.
        return buildCustomerInitBody(userInfo, deviceInfo, nonce, timestamp, echostr, sdkToken, sdkVersion, signature, appId)
                .put("robot_key", robotKey);
    }

    /**
     * timestamp stays a JSON number and status an int, while file_size is text; a null fileName or
     * fileSize leaves that key out.
     */
    public static JSONObject buildQueueMessageContent(String messageId, String messageType, String content, long timestamp, int status, String fileName, String fileSize) throws JSONException {
        return new JSONObject()
                .put("message_id", messageId)
                .put("message_type", messageType)
                .put("content", content)
                .put("timestamp", timestamp)
                .put("status", status)
                .put("file_name", fileName)
                .put("file_size", fileSize);
    }

    public static JSONObject buildMessageContent(String messageId, String messageType, String content, long timestamp, String email, int status, String fileName, String fileSize, String duration) throws JSONException {
        // email and duration are added to the queue content object itself, not nested in it.
        return buildQueueMessageContent(messageId, messageType, content, timestamp, status, fileName, fileSize)
                .put("email", email)
                .put("duration", duration);
    }

    public static JSONObject buildTipsContent(String type, String content, String data) throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("content", content)
                .put("data", data);
    }

    public static JSONObject buildQueueBody(String appKey, String sdkToken, String agentId, String customerToken, JSONObject message) throws JSONException {
        // signedBody gets a null appId here, while buildRobotBody passes the caller's.
        return signedBody(appKey, sdkToken, null)
                .put("agent_id", agentId)
                .put("customer_token", customerToken)
                .put("message", message);
    }

    public static JSONObject buildMessageSaveBody(String appKey, String sdkToken, String agentId, String customerToken, String name, String email, String phone, int type, String sessionId, JSONObject message) throws JSONException {
        // The contact fields are added on top of the queue body, so a saved message also carries
        // agent_id, customer_token and message.
        return buildQueueBody(appKey, sdkToken, agentId, customerToken, message)
                .put("name", name)
                .put("email", email)
                .put("phone", phone)
                .put("type", type)
                .put("session_id", sessionId);
    }

    public static JSONObject buildRobotBody(String appKey, String sdkToken, String appId, String customerId, int type, JSONObject message) throws JSONException {
        return signedBody(appKey, sdkToken, appId)
                .put("customer_id", customerId)
                .put("type", type)
                .put("message", message);
    }

    /** The fields of UdeskApi.buildSignedMap: signed with appKey, which itself stays out of the body. */
    private static JSONObject signedBody(String appKey, String sdkToken, String appId) {
        // buildSignedMap takes sdkToken first and appKey second, the reverse of this method's own
        // order.
        return new JSONObject(UdeskApi.getInstance().buildSignedMap(sdkToken, appKey, appId));
    }
}
