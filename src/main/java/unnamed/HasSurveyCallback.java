package unnamed;

class HasSurveyCallback extends ResponseCallback {
    HasSurveyCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
