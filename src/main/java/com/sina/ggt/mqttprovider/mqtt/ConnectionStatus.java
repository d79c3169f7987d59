/*
 * Lifecycle states of the MQTT connection; ActionListener sets CONNECTED and DISCONNECTED.
 */
package com.sina.ggt.mqttprovider.mqtt;

/**
 * mqtt 连接状态。NONE 为尚未发生任何连接动作。
 */
public enum ConnectionStatus {
    NONE,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
