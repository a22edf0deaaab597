/*
 * Passes the app callback and no url up to ResponseCallback.
 */
package unnamed;

class TicketRepliesCallback extends ResponseCallback {
    TicketRepliesCallback(RequestCallback callback) {
        super(callback, null);
    }
}
