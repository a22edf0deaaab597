package unnamed;

class RobotHitCallback extends ResponseCallback {
    RobotHitCallback(UdeskApi api, RequestCallback callback, String url) {
        super(callback, url);
    }
}
