/*
 * Keeps the url so that ResponseCallback's log lines show it.
 */
package unnamed;

class RobotHitCallback extends ResponseCallback {
    RobotHitCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
