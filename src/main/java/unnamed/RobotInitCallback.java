/*
 * Hands the callback and url up; the url appears in logs.
 */
package unnamed;

class RobotInitCallback extends ResponseCallback {
    RobotInitCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
