/*
 * Keeps the given url, which ResponseCallback adds to its debug lines.
 */
package unnamed;

class RobotFlowCallback extends ResponseCallback {
    RobotFlowCallback(RequestCallback callback, String url) {
        super(callback, url);
    }
}
