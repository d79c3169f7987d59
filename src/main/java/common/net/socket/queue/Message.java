package common.net.socket.queue;

/**
 * A request or response that travels through a Channel; reqId pairs a response with its request.
 */
public interface Message {
    int getReqId();
}
