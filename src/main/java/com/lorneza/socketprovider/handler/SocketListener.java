/*
 * Callbacks for connection changes, reconnects, server time in milliseconds, and login results.
 */
package com.lorneza.socketprovider.handler;

public
interface SocketListener {
  void onConnected();

  void onDisconnected();

  void onReconnecting();

  void onServerTime(long tsMillis);

  void onLoginChanged(boolean ok);
}
