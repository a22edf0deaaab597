package unnamed;

class RobotFlowCallback extends ResponseCallback {
    RobotFlowCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
