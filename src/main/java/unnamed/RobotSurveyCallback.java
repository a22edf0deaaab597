package unnamed;

class RobotSurveyCallback extends ResponseCallback {
    RobotSurveyCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
