package unnamed;

class RobotInitCallback extends ResponseCallback {
    RobotInitCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
