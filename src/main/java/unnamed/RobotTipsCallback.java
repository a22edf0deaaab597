package unnamed;

class RobotTipsCallback extends ResponseCallback {
    RobotTipsCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
