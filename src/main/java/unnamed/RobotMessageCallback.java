/*
 * Passes its url on, so debug lines include it after url =.
 */
package unnamed;

class RobotMessageCallback extends ResponseCallback {
    RobotMessageCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
