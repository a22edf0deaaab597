/*
 * Hands its app callback to ResponseCallback with a null url.
 */
package unnamed;

class SurveyVoteCallback extends ResponseCallback {
    SurveyVoteCallback(RequestCallback callback) {
        super(callback, null);
    }
}
