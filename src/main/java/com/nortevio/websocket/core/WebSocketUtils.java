/*
 * Offers a static setDebug method whose body is empty.
 */
package com.nortevio.websocket.core;

public class WebSocketUtils {

    public static void setDebug(boolean debug) {
    }
}
