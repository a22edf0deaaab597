/*
 * Keeps the given url for ResponseCallback to print in logs.
 */
package unnamed;

class RobotSurveyCallback extends ResponseCallback {
    RobotSurveyCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
