package client.socket.base.options;

/**
 * Base of the socket connection options. A disabled option set makes the request queue refuse
 * new requests (they are reported as failed instead of sent).
 */
public class SocketOptions {

    public boolean isEnabled() {
        return true;
    }
}
