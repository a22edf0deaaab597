package unnamed;

class RobotHasSurveyCallback extends ResponseCallback {
    RobotHasSurveyCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
