/*
 * Hands its callback on to ResponseCallback and leaves the url null.
 */
package unnamed;

class ImSurveyCallback extends ResponseCallback {
    ImSurveyCallback(RequestCallback callback) {
        super(callback, null);
    }
}
