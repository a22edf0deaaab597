package unnamed;

class SurveyVoteCallback extends ResponseCallback {
    SurveyVoteCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
