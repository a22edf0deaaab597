/*
 * Holds the library's shared settings as public static fields that are not final, so any code can
 * change them and every later reader sees the change. UrlPaths gives, for each server call, the
 * path that is put after a domain.
 */
package unnamed;

/**
 * Settings shared by every request: the SDK version sent with each one, the scheme put before a
 * domain that has none, the debug switch for the request logs, and the server's paths.
 */
public class UdeskConfig {
    public static String sdkVersion = "1.0.0";
    public static String httpPrefix = "http://";
    /**
     * Read by ResponseCallback.log every time an answer arrives, not once at start.
     */
    public static boolean debug = false;

    public static class UrlPaths {
        /**
         * Only this path ends with a slash; the others end in a name or in .json.
         */
        public static String articleById = "/api/v1/articles/";
        public static String listArticles = "/api/v1/articles.json";
        public static String searchArticles = "/api/v1/search/articles.json";
        public static String fileUpload = "/api/v1/files/upload";
        public static String ticketReplies = "/api/v1/tickets/replies";
        public static String customerInit = "/api/v1/customers/init";
        public static String hasSurvey = "/api/v1/im/survey/has";
        public static String presessionInfo = "/api/v1/im/presession";
        public static String queueMessageSave = "/api/v1/im/queue/messages";
        public static String messageSave = "/api/v1/im/leave_messages";
        /**
         * Robot paths sit under /robot/v1 rather than /api/v1, and the tests send robot calls with
         * a separate full robot URL.
         */
        public static String robotInit = "/robot/v1/init";
        public static String robotMessage = "/robot/v1/messages";
        public static String robotFlow = "/robot/v1/flow";
        public static String robotHit = "/robot/v1/hit";
        public static String robotSessionHasSurvey = "/robot/v1/survey/has";
        public static String robotSessionSurvey = "/robot/v1/survey";
        public static String robotTips = "/robot/v1/tips";
        public static String agentInfo = "/api/v1/im/agent";
        public static String imReplies = "/api/v1/im/replies";
        public static String imStatus = "/api/v1/im/status";
        public static String imSurveyNew = "/api/v1/im/survey/new";
        public static String surveyVote = "/api/v1/im/survey/vote";
        public static String quitQueue = "/api/v1/im/queue/quit";
        public static String sdkPushStatus = "/api/v1/push/status";
        public static String v4Messages = "/api/v1/im/messages";
    }
}
