/*
 * Sends its app callback to ResponseCallback, with no url for logging.
 */
package unnamed;

class HasSurveyCallback extends ResponseCallback {
    HasSurveyCallback(RequestCallback callback) {
        super(callback, null);
    }
}
