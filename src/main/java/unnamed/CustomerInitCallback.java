package unnamed;

class CustomerInitCallback extends ResponseCallback {
    CustomerInitCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
