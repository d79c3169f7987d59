/* Stand-in for Getui push (com.igexin.sdk.message): the result of a command sent to the push service. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String appid;
    private final String clientId;

    public GTCmdMessage(int action, String appid, String clientId) {
        this.action = action;
        this.appid = appid;
        this.clientId = clientId;
    }

    public int getAction() {
        return action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }
}
