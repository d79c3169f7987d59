/*
 * Observers implement this to hear each new connection status.
 */
package com.sina.ggt.mqttprovider.mqtt;

/**
 * mqtt 连接状态监听，Connection 在状态变化时回调。
 */
public interface ConnectionListener {
    void onConnectChanged(ConnectionStatus connectionStatus);
}
