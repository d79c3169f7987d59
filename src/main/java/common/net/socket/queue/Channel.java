package common.net.socket.queue;

/**
 * Where the RequestQueue writes its messages. An exception from send marks that message failed.
 */
public interface Channel {
    void send(Message data) throws Exception;
}
