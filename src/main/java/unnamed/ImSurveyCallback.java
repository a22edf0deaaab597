package unnamed;

class ImSurveyCallback extends ResponseCallback {
    ImSurveyCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
