/*
 * Passes the callback and url up; ResponseCallback logs the url.
 */
package unnamed;

class RobotTipsCallback extends ResponseCallback {
    RobotTipsCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
