/*
 * Receives Paho's asynchronous results for connect and subscribe tokens. Only connect outcomes
 * change the Connection's status; subscribe results are just logged.
 */
package com.sina.ggt.mqttprovider.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * connect / subscribe 的结果回调。连接成功置 CONNECTED，连接失败置 DISCONNECTED；订阅只记录日志。
 */
public class ActionListener implements IMqttActionListener {
    private static final String TAG = "ActionListener";

    /**
     * Chooses what a result does: only CONNECT touches the connection status.
     */
    public enum Action {
        CONNECT,
        SUBSCRIBE
    }

    /**
     * The connection whose status a connect result updates; each listener serves a single action.
     */
    private final Connection connection;
    private final Action action;

    public ActionListener(Connection connection, Action action) {
        this.connection = connection;
        this.action = action;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.i(TAG, "===" + action + " success");
        if (action == Action.CONNECT) {
            // Connection decides how observers learn of the new status.
            connection.changeConnectionStatus(ConnectionStatus.CONNECTED);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // Paho may pass a null exception, so the message is read only when one is present.
        Log.i(TAG, "===" + action + " failure: " + (exception == null ? "" : exception.getMessage()));
        if (action == Action.CONNECT) {
            connection.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
        }
    }
}
