/*
 * Lets several callers that ask for the same message type on the same stock share one server
 * subscription. subscribe finds or creates an entry keyed by message id and market code. Only the
 * first caller sends the request; later callers have the last pushed packet replayed to them.
 * onPush stores each push and fans it out to the entry's listeners, finding the entry through the
 * request-id map. unsubscribe lowers the holder count, and at zero it schedules a delayed teardown
 * on a dedicated handler thread. That teardown re-checks the count before sending the request
 * again with subscribe type 2.
 */
package com.lorneza.socketprovider.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.data.BasePrice;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.socketprovider.ConnectionManager;
import com.lorneza.socketprovider.HandlerCallback;
import com.lorneza.socketprovider.Logger;
import com.lorneza.socketprovider.MsgHelper;
import com.lorneza.socketprovider.Packet;
import com.lorneza.socketprovider.PendingRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionCache {
    /**
     * Message ids that are never cached or shared: heartbeat, auth, and the kline, minute and tick
     * requests and responses; isCacheable and isSubscribable both reject them.
     */
    private static List<MsgIDProto.EnumMsgID> noCacheMsgIds = Arrays.asList(MsgIDProto.EnumMsgID.Msg_Heartbeat,
            MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, MsgIDProto.EnumMsgID.Msg_Quotation_ReqKline,
            MsgIDProto.EnumMsgID.Msg_Quotation_RspKline, MsgIDProto.EnumMsgID.Msg_Quotation_ReqMin,
            MsgIDProto.EnumMsgID.Msg_Quotation_RspMin, MsgIDProto.EnumMsgID.Msg_Quotation_ReqMinPre,
            MsgIDProto.EnumMsgID.Msg_Quotation_RspMinPre, MsgIDProto.EnumMsgID.Msg_Quotation_ReqMinPost,
            MsgIDProto.EnumMsgID.Msg_Quotation_RspMinPost, MsgIDProto.EnumMsgID.Msg_Quotation_ReqTick,
            MsgIDProto.EnumMsgID.Msg_Quotation_RspTick, MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth);

    /**
     * Grace period before a zero-holder subscription is torn down; a resubscribe within it raises
     * the count, and the delayed task then returns without unsubscribing.
     */
    private static long unsubscribeDelayMs = 5000;

    /**
     * Created eagerly, so the background handler thread starts when the class loads.
     */
    public static SubscriptionCache instance = new SubscriptionCache();
    ConnectionManager socketClient = ConnectionManager.getInstance();
    /**
     * Keyed by the lowercased form of buildKey's result, one entry per message id and market code.
     */
    private Map<String, CacheEntry> entriesByKey = new ConcurrentHashMap<>();
    /**
     * Maps every request id routed to an entry, the owner and every later sharer, to that entry's
     * lowercased key; onPush and unsubscribe rely on it.
     */
    Map<Long, String> keyByReqId = new ConcurrentHashMap<>();

    private HandlerThread cacheThread;
    private Handler cacheHandler;

    private SubscriptionCache() {
        cacheThread = new HandlerThread("socketCache");
        cacheThread.start();
        // This handler only runs DelayedUnsubscribe tasks, one at a time on the socketCache
        // looper.
        cacheHandler = new Handler(cacheThread.getLooper());
    }

    public Boolean isCacheable(Packet packet) {
        return !noCacheMsgIds.contains(packet.getBaseMsg().getHead().getMsgID());
    }

    public Boolean isSubscribable(Packet packet) {
        // Sharing needs three things: a subscription packet, a message id not in the excluded
        // list, and a stock to build a non-empty key from.
        return (!noCacheMsgIds.contains(packet.getHead().getMsgID())) && packet.isSubscription() && !TextUtils.isEmpty(buildKey(packet));
    }

    public synchronized void clearAll(){
        // Pending delayed unsubscribes are dropped first so none of them fire against maps this
        // method is about to clear.
        cacheHandler.removeCallbacksAndMessages(null);

        for (CacheEntry entry: entriesByKey.values()) {
            synchronized (entry){
                if(entry.subscription==null)continue;
                // Skips entries already torn down: type 2 set, no holders, and the pending request
                // disposed.
                if(entry.request.getSubscribeType()==2&&entry.refCount<=0&&entry.subscription.isDisposed())continue;
                entry.refCount = 0;
                // Holders are zeroed and the original request is resent with subscribe type 2,
                // which this class uses for unsubscribing.
                entry.request.setSubscribeType(2);
                try {
                    BaseProto.BaseMsg baseMsg = MsgHelper.toBaseMsg(entry.request.getBaseMsg());
                    if (baseMsg != null) {
                        Packet sentPacket = Packet.create(baseMsg, null);
                        ConnectionManager.getInstance().sendRequest(sentPacket);
                    } else {
                        Logger.warn("unsubscribe baseMsg is null");
                    }
                } catch (Throwable e) {
                    // A failure on one entry is logged and the loop goes on with the remaining
                    // entries.
                    Logger.error(e.getMessage());
                }
            }
        }
        entriesByKey.clear();
        keyByReqId.clear();
    }

    /**
     * After this runs, a caller who joins an existing subscription gets nothing replayed until the
     * next push sets lastPacket again.
     */
    public synchronized void resetLastPackets(){
        for (Map.Entry<String, CacheEntry> entry : entriesByKey.entrySet()) {
            entry.getValue().lastPacket = null;
        }
    }
    /**
     * Returns null for a request id that getOrCreateEntry never mapped, or one that unsubscribe or
     * clearAll has removed.
     */
    public synchronized CacheEntry getEntryByReqId(long reqId){
        String key = keyByReqId.get(reqId);
        if(key==null)return null;
        return entriesByKey.get(key);
    }

    public synchronized CacheEntry getOrCreateEntry(Packet packet,boolean create){
        String key = buildKey(packet);
        CacheEntry ret = getEntry(key, create);
        if (ret != null) {
            // The caller's request id is mapped even when it joins an existing entry, so its
            // unsubscribe can find the shared entry.
            keyByReqId.put(packet.getHead().getReqID(), key.toLowerCase());
        }
        return ret;
    }

    /**
     * Looks up, without creating, the entry for a data class by building the request-id key for
     * the stock; it returns null for any other class or when no entry exists.
     */
    public synchronized CacheEntry getEntryForType(Class type, Stock stock) {
        CacheEntry entry = null;
        if (type == Stock.Static.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqStatic + "_" + stock.getMarketCode(), false);
        } else if (type == Stock.Statistics.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqStatistics + "_" + stock.getMarketCode(), false);
        } else if (type == DynaQuotation.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna + "_" + stock.getMarketCode(), false);
        } else if (type == DynaQuotation.PreData.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDynaPre + "_" + stock.getMarketCode(), false);
        } else if (type == DynaQuotation.PostData.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDynaPost + "_" + stock.getMarketCode(), false);
        } else if (type == Tick.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqTick + "_" + stock.getMarketCode(), false);
        } else if (type == Broker.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqBrokerRow + "_" + stock.getMarketCode(), false);
        } else if (type == BasePrice.class) {
            entry = getEntry(MsgIDProto.EnumMsgID.Msg_Quotation_ReqBasePrice + "_" + stock.getMarketCode(), false);
        }

        return entry;
    }

    /**
     * Keys are case-insensitive because both the lookup and the insert lowercase them.
     */
    public synchronized CacheEntry getEntry(String key,Boolean create) {
        if (TextUtils.isEmpty(key)) return null;
        CacheEntry entry = entriesByKey.get(key.toLowerCase());
        if (entry == null && create) {
            entry = new CacheEntry();
            entriesByKey.put(key.toLowerCase(), entry);
        }
        return entry;
    }

    public String buildKey(Packet packet) {
        if (packet == null || packet.getStock() == null) return null;
        // For example, a Dyna request on a stock with market code C yields the key
        // Msg_Quotation_ReqDyna_C, built from the message id's string form, and is stored
        // lowercased.
        return packet.getHead().getMsgID() + "_" + packet.getStock().getMarketCode();
    }

    public void onPush(Packet packet) {
        if (!isCacheable(packet)) return;
        // The push's request id selects the entry, so only ids recorded in keyByReqId receive
        // pushes.
        CacheEntry entry = getEntryByReqId(packet.getBaseMsg().getHead().getReqID());
        if (entry == null) return;
        entry.lastPacket=packet;
        for (Map.Entry<Long, HandlerCallback> item : entry.listeners.entrySet()) {
            // Every listener receives the owning request packet, not its own packet.
            item.getValue().onMessage(entry.request,packet.getBaseMsg());
        }
    }

    public synchronized void removeEntry(String key){
        CacheEntry entry = getEntry(key, false);
        if(entry==null)return;
        entriesByKey.remove(key);
    }

    /**
     * The first caller for a key becomes the owner: it sends the real request and gets back the
     * connection's PendingRequest. Later callers only raise the count, register their listener,
     * have the last push replayed, and get a PendingRequest that wraps their own packet.
     */
    public PendingRequest subscribe(Packet packet, HandlerCallback listener) {
        if(!isSubscribable(packet))return null;
        CacheEntry entry = getOrCreateEntry(packet,true);

        if (entry.hasNoRequest()) {
            entry.adjustRefCount(false);
            if (listener!=null) entry.addListener(listener);
            entry.request=packet;
            socketClient.addRequestOnly(packet);
            entry.subscription = socketClient.sendAsync(packet);
            return entry.subscription;
        } else {
            // A count of zero or less means a teardown may be pending. Raising the count under the
            // entry lock makes UnsubscribeTask's locked re-check return. For example, the count
            // goes 1 to 0 on unsubscribe, a resubscribe within 5000 ms makes it 1 again, and the
            // delayed task skips the teardown.
            if (entry.refCount <= 0) {
                synchronized (entry){
                    entry.adjustRefCount(false);
                }
                // The entry is fetched again because a teardown that already ran has removed it. A
                // new entry then has no request, so this caller becomes its owner and subscribes
                // afresh.
                entry = getOrCreateEntry(packet, true);
                if (entry.hasNoRequest()) {
                    entry.adjustRefCount(false);
                    if (listener != null) entry.addListener(listener);
                    entry.request = packet;
                    socketClient.addRequestOnly(packet);
                    entry.subscription = socketClient.sendAsync(packet);
                    return entry.subscription;
                }
            } else {
                synchronized (entry) {
                    entry.adjustRefCount(false);
                }
            }

            if (listener!=null) {
                entry.addListener(listener);
                listener.waiting=true;
            }

            //dispatch lastPacket to requestId
            Packet lastPacket = entry.lastPacket;
            if (lastPacket != null) {
                if (listener != null) {
                    listener.onMessage(packet,lastPacket.getBaseMsg());
                }else {
                    // Without a listener, the replay goes through the connection's normal dispatch
                    // under the owning request.
                    socketClient.dispatchResponse(entry.request, lastPacket);
                }
            }

            return new PendingRequest(packet);
        }
    }

    public boolean unsubscribe(Packet packet) {
        // Returns false when this request id was never mapped to an entry.
        String key =keyByReqId.get(packet.getBaseMsg().getHead().getReqID());
        if(TextUtils.isEmpty(key))return false;
        CacheEntry entry = getEntry(key, false);
        if(entry==null)return false;
        long reqId = packet.getBaseMsg().getHead().getReqID();
        // The owner's id, the one sent to the server, stays mapped until UnsubscribeTask removes
        // it; a sharer's id is removed at once.
        if(reqId!=entry.request.getHead().getReqID()){
            keyByReqId.remove(reqId);
        }
        entry.removeListener(reqId);
        // Only the step down to exactly 0 schedules a teardown. With two holders, the first
        // unsubscribe takes the count from 2 to 1 and does nothing; the second takes it from 1 to
        // 0 and posts the task for 5000 ms later.
        if(entry.adjustRefCount(true)==0) {
            cacheHandler.postDelayed(new DelayedUnsubscribe(this, key, entry, packet), unsubscribeDelayMs);
        }
        return true;
    }

    /**
     * Runs on the cache thread once the delay is over, looks up whatever entry the key holds at
     * that moment, and hands the teardown to the connection's executor.
     */
    class DelayedUnsubscribe implements Runnable {
        final SubscriptionCache cache;
        final String key;
        final CacheEntry entry;
        final Packet packet;

        DelayedUnsubscribe(SubscriptionCache cache, String key, CacheEntry entry,Packet packet) {
            this.cache = cache;
            this.key = key;
            this.entry = entry;
            this.packet = packet;
        }

        @Override
        public void run() {
            CacheEntry entryNow = cache.getEntry(key, false);
            // Stops if the entry is gone, through clearAll or an earlier teardown, or if someone
            // has subscribed again.
            if(entryNow==null||entryNow.refCount>0)return;
            ConnectionManager.getInstance().executeTask(new UnsubscribeTask(this,entryNow));
        }
        class UnsubscribeTask implements Runnable {
            final DelayedUnsubscribe outer;
            final CacheEntry entry;
            UnsubscribeTask(DelayedUnsubscribe outer,CacheEntry entry) {
                this.outer=outer;this.entry=entry;
            }
            @Override
            public void run() {
                try {
                    // A quick check without the lock; the check is repeated inside the lock, which
                    // is the one subscribe uses to raise the count.
                    if(entry.refCount>0)return;
                    synchronized (entry) {
                        // Also stops if the key now maps to a different entry, one that was
                        // created again after this one was removed. Below, the maps are cleared
                        // before the connection request is removed and the type-2 request is sent.
                        if(entry.refCount>0||outer.cache.entriesByKey.get(outer.key)!=entry)return;
                        //remove reqid gracefully
                        outer.cache.keyByReqId.remove(entry.request.getHead().getReqID());
                        //next request can subscribe now
                        outer.cache.removeEntry(outer.key);
                        //complete removal
                        outer.cache.socketClient.removeRequest((int) entry.request.getHead().getReqID());

                        entry.request.setSubscribeType(2);
                        BaseProto.BaseMsg baseMsg = MsgHelper.toBaseMsg(entry.request.getBaseMsg());
                        if (baseMsg != null) {
                            Packet sentPacket = Packet.create(baseMsg, null);
                            ConnectionManager.getInstance().sendRequest(sentPacket);
                        } else {
                            Logger.warn("unsubscribe baseMsg is null");
                        }
                    }
                } catch (Throwable e) {
                    // Errors are printed and swallowed so the executor thread is not affected.
                    e.printStackTrace();
                }
            }
        }
    }
}
