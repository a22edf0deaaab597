package unnamed;

class RobotMessageCallback extends ResponseCallback {
    RobotMessageCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
