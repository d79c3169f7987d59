/*
 * Handle for a sent request that lets the caller cancel it once: a one-shot request is marked
 * cancelled and unregistered, and a subscription is ended by building an unsubscribe message and
 * passing it to ConnectionManager.resend.
 */
package com.lorneza.socketprovider;

import com.lorneza.app.stock.protobuf.BaseProto;

public class PendingRequest {
    private Packet request;
    private boolean disposed;

    public PendingRequest(Packet request) {
        this.request = request;
        this.disposed = request == null;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void cancel() {
        release(false);
    }

    public void release(boolean notifyImmediately) {
        // The disposed flag turns every later call into a no-op.
        if (!disposed && request != null) {
            disposed = true;
            if (!request.isSubscription()) {
                int state;
                // 1: 发送中, 2: 已取消
                if (request.getState() == 1) {
                    request.setState(2);
                    state = 1;
                } else {
                    // Reads the state and marks the packet cancelled (2) under its lock, the same
                    // lock SocketClient.send holds, so a packet not yet written is refused there.
                    synchronized (request) {
                        state = request.getState();
                        request.setState(2);
                    }
                }
                if (state == 1 && (notifyImmediately || request.isSubscription())) {
                    //网络请求处在发送的过程中，请求订阅
                } else {
                    ConnectionManager.getInstance().removeRequest((int) request.getBaseMsg().getHead().getReqID());
                    request = null;
                    return;
                }
            }
            // Reached for a subscription, or for a request caught mid-send when notifyImmediately
            // is true; both go on to send an unsubscribe.
            if (request == null) return;
            try {
                BaseProto.BaseMsg userData = MsgHelper.toUnsubscribeMsg(request.getBaseMsg());
                if (userData != null) {
                    Packet packet = Packet.create(userData, null);
                    ConnectionManager.getInstance().resend(request, packet);
                } else {
                    Logger.info("unsubscribe baseMsg is null");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            this.request = null;
        }
    }
}
