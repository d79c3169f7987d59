/* Stand-in for StarrySky (com.lzx.starrysky): the connection to the music service; there is no service here. */
package com.lzx.starrysky.manager;

public class MediaSessionConnection {

    private static final MediaSessionConnection INSTANCE = new MediaSessionConnection();

    public static MediaSessionConnection getInstance() {
        return INSTANCE;
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
