/*
 * Holds the shared state of one subscription key: the packet that opened it, the latest pushed
 * packet, the pending send, listeners keyed by request id, and a holder count that decides when
 * the subscription can be torn down.
 */
package com.lorneza.socketprovider.cache;

import com.lorneza.socketprovider.HandlerCallback;
import com.lorneza.socketprovider.Packet;
import com.lorneza.socketprovider.PendingRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheEntry {
    public Packet request;
    public Packet lastPacket;
    public PendingRequest subscription;
    public Object lastResponse;
    public Map<Long, HandlerCallback> listeners=new ConcurrentHashMap<>();
    public volatile int refCount=0;
    public void addListener(HandlerCallback listener){
        // A listener without a request id is not registered, because the map needs that id as its
        // key.
        if(listener.reqId==null)return;
        listeners.put((long)(int)listener.reqId,listener);
    }

    public boolean hasNoRequest() {
        return request==null;
    }

    public void removeListener(long reqId) {
        listeners.remove(reqId);
    }

    public int adjustRefCount(boolean remove) {
        if(remove)return --refCount;
        return ++refCount;
    }
}
