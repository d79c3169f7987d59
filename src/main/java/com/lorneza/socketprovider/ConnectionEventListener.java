package com.lorneza.socketprovider;

import android.os.Handler;
import android.os.Looper;

import com.lorneza.socketprovider.handler.SocketListener;

/**
 * The manager's own connection listener: authenticates once the socket is up, and tries again
 * after config.timeoutMs when a connect fails or the connection drops without the user closing
 * it.
 */
class ConnectionEventListener implements SocketListener {
    private final ConnectionManager manager;
    private Handler handler;

    ConnectionEventListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
        manager.authenticate();
    }

    @Override
    public void onDisconnected() {
        scheduleReconnect();
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onServerTime(long tsMillis) {
    }

    @Override
    public void onLoginChanged(boolean closedByUser) {
        if (!closedByUser) {
            scheduleReconnect();
        }
    }

    /**
     * reconnect blocks for the connect, so it runs on a new thread after the delay.
     */
    private synchronized void scheduleReconnect() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A drop is often reported twice (heartbeat timeout, failed write): a retry
                        // that finds the manager connected again opens no second connection.
                        if (!manager.isConnected()) {
                            manager.reconnect();
                        }
                    }
                }).start();
            }
        }, manager.getConfig().timeoutMs);
    }
}
