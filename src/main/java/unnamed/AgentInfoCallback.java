package unnamed;

class AgentInfoCallback extends ResponseCallback {
    AgentInfoCallback(UdeskApi api, RequestCallback callback) {
        super(callback, null);
    }
}
