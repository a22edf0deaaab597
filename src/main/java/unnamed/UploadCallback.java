package unnamed;

class UploadCallback extends ResponseCallback {
    UploadCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
