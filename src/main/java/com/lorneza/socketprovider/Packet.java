package com.lorneza.socketprovider;

import com.google.protobuf.Message;
import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.data.Stock;

/**
 * One message of the quote socket: the BaseMsg that goes over the wire, with the stock and the
 * request it was built from. State: 0 waiting, 1 sending, 2 cancelled. subscribeType follows the
 * request's SubType: 0 none, 1 on, 2 off.
 */
public class Packet implements common.net.socket.queue.Message {
    private BaseProto.BaseMsg baseMsg;
    private final Stock stock;
    private final Message request;
    private volatile int state;
    private int subscribeType;

    private Packet(BaseProto.BaseMsg baseMsg, Message request, Stock stock) {
        this.baseMsg = baseMsg;
        this.request = request;
        this.stock = stock;
        this.subscribeType = MsgHelper.subTypeOf(request);
    }

    /**
     * Wraps a request under the next reqId of the connection.
     */
    public static Packet create(MsgIDProto.EnumMsgID msgId, Message request, Stock stock) {
        int reqId = ConnectionManager.getInstance().nextReqId();
        return new Packet(MsgHelper.toBaseMsg(msgId, reqId, request), request, stock);
    }

    /**
     * Wraps a message as it is, e.g. one read from the socket or an unsubscribe built from a sent
     * request. The request is read back from the body when the id names a request.
     */
    public static Packet create(BaseProto.BaseMsg baseMsg, Stock stock) {
        return new Packet(baseMsg, MsgHelper.parseRequest(baseMsg), stock);
    }

    public static Packet heartbeat() {
        BaseProto.BaseMsg msg = BaseProto.BaseMsg.newBuilder()
                .setHead(BaseProto.BaseHead.newBuilder()
                        .setMsgID(MsgIDProto.EnumMsgID.Msg_Heartbeat)
                        .setReqID(0))
                .setBody(BaseProto.BaseBody.getDefaultInstance())
                .build();
        return new Packet(msg, null, null);
    }

    public BaseProto.BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public BaseProto.BaseHead getHead() {
        return baseMsg.getHead();
    }

    public Stock getStock() {
        return stock;
    }

    public Message getRequest() {
        return request;
    }

    @Override
    public int getReqId() {
        return (int) baseMsg.getHead().getReqID();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSubscription() {
        return subscribeType == 1;
    }

    public int getSubscribeType() {
        return subscribeType;
    }

    /**
     * Rewrites the SubType of the message as well, so that a later send carries it; a message
     * without a SubType keeps its bytes.
     */
    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
        BaseProto.BaseMsg changed = MsgHelper.withSubType(baseMsg, subscribeType);
        if (changed != null) {
            baseMsg = changed;
        }
    }
}
