package common.net.socket.queue;

import client.socket.base.options.SocketOptions;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends messages one at a time, in enqueue order, on its own thread. Messages enqueued while the
 * queue is stopped wait until start; clear drops them. A message whose send throws goes to the
 * failure listener. The queue does not wait for responses before sending the next message.
 */
public class RequestQueue {
    private final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();
    private volatile Channel channel;
    private volatile FailureListener<Message> failureListener;
    private volatile SocketOptions options;
    private Thread worker;

    public void init(SocketOptions options) {
        this.options = options;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @SuppressWarnings("unchecked")
    public <T extends Message> void setFailureListener(FailureListener<T> listener) {
        this.failureListener = (FailureListener<Message>) listener;
    }

    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, "RequestQueue");
        worker.start();
    }

    /**
     * Ends the sending thread; queued messages stay for the next start.
     */
    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void clear() {
        queue.clear();
    }

    /**
     * With options that are not enabled the message is reported as failed at once.
     */
    public void enqueue(Message message) {
        if (message == null) {
            return;
        }
        SocketOptions opts = options;
        if (opts != null && !opts.isEnabled()) {
            notifyFailed(message);
            return;
        }
        queue.offer(message);
    }

    /**
     * Responses need no bookkeeping here: each message is sent once, whether or not an earlier
     * one has been answered.
     */
    public void onResponse(Message response) {
    }

    private void sendLoop() {
        Thread self = Thread.currentThread();
        while (!self.isInterrupted()) {
            Message message;
            try {
                message = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            Channel ch = channel;
            try {
                if (ch == null) {
                    throw new IllegalStateException("no channel");
                }
                ch.send(message);
            } catch (Exception e) {
                notifyFailed(message);
            }
        }
    }

    private void notifyFailed(Message message) {
        FailureListener<Message> listener = failureListener;
        if (listener != null) {
            listener.onFailed(message);
        }
    }
}
