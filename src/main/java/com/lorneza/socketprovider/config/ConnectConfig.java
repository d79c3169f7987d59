/*
 * Socket options that default to auto-reconnect, Integer.MAX_VALUE retries and a 5000 ms timeout;
 * isEnabled reports the public enabled field.
 */
package com.lorneza.socketprovider.config;

import client.socket.base.options.SocketOptions;

public class ConnectConfig extends SocketOptions {
    public boolean autoReconnect = true;
    public int maxRetries = Integer.MAX_VALUE;
    public long timeoutMs = 5_000;
    public boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
