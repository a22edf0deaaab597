/*
 * Hands its app callback to ResponseCallback with a null url.
 */
package unnamed;

class AgentInfoCallback extends ResponseCallback {
    AgentInfoCallback(RequestCallback callback) {
        super(callback, null);
    }
}
