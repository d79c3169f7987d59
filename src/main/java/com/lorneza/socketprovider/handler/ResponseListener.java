/*
 * Callbacks for a request's lifecycle: its start, its failure, and each response message received.
 */
package com.lorneza.socketprovider.handler;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.socketprovider.Packet;

public
interface ResponseListener {
    void onStart(Packet request);
    void onFail(Packet request, BaseProto.BaseMsg response);
    void onMessage(Packet request, BaseProto.BaseMsg message);
}
