/*
 * Passes both the callback and the request url to ResponseCallback.
 */
package unnamed;

class RobotHasSurveyCallback extends ResponseCallback {
    RobotHasSurveyCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
