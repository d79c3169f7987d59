package common.net.socket.queue;

/**
 * Told of each message the queue could not send.
 */
public interface FailureListener<T extends Message> {
    void onFailed(T message);
}
