package unnamed;

class TicketRepliesCallback extends ResponseCallback {
    TicketRepliesCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
