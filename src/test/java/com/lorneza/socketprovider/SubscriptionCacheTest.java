/*
 * Tests ConnectionManager's request bookkeeping without a socket. The sender's channel is replaced
 * with one that queues every outgoing Packet. Server answers are injected through
 * onMessageReceived, under the ReqID of the request they answer. setUp clears the manager, puts it
 * in state 2 and starts the sender; tearDown resets stock-type permissions, stops the sender and
 * clears the manager again. The cases cover shared dyna subscriptions with a delayed SubOff,
 * unshared tick subscriptions, the choice of market by permission, and answers to cancelled
 * one-shot requests.
 */
package com.lorneza.socketprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.socketprovider.handler.MessageHandler;
import com.lorneza.socketprovider.config.ConnectConfig;

import common.net.socket.queue.Channel;
import common.net.socket.queue.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Subscription bookkeeping: subscribers of the same quote share one request, every push reaches
 * each of them, and the request is ended with SubOff only after the last one leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCacheTest {
    /**
     * Packets are queued in the order the sender hands them over. Tests poll with a timeout, and a
     * short poll that returns null is how they assert that nothing was sent.
     */
    private final LinkedBlockingQueue<Packet> sent = new LinkedBlockingQueue<>();
    private ConnectionManager manager;

    @Before
    public void setUp() {
        manager = ConnectionManager.getInstance();
        // The manager is a shared singleton, so it is cleared here rather than replaced, dropping
        // requests and subscribers left by earlier tests.
        manager.clearAll();
        manager.sender.init(new ConnectConfig());
        manager.sender.setChannel(new Channel() {
            @Override
            public void send(Message data) {
                sent.add((Packet) data);
            }
        });
        // No real connect takes place, so the state is set directly; tearDown puts it back to 0.
        manager.setState(2);
        manager.sender.start();
    }

    @After
    public void tearDown() {
        // An empty permission list removes the real-time access one test grants, so the other
        // tests keep seeing the delayed market.
        manager.pool.isAllowed(new ArrayList<Integer>());
        manager.sender.stop();
        manager.clearAll();
        manager.setState(0);
    }

    /**
     * Collects each result in arrival order. The tests check the list right after push returns, so
     * results must be delivered within onMessageReceived.
     */
    private static class Recorder<T> extends HandlerCallback<T> {
        final List<T> results = new ArrayList<>();

        @Override
        protected void onResult(T object) {
            results.add(object);
        }
    }

    /**
     * Every stock here is on HKEX in market HK; only the symbol differs.
     */
    private static Stock stock(String symbol) {
        Stock stock = new Stock();
        stock.market = "HK";
        stock.symbol = symbol;
        stock.exchange = "HKEX";
        return stock;
    }

    /**
     * A SubOn dyna answer carrying one price is fed in as if it came from the server. It is keyed
     * by the request's ReqID, which is how it finds that request's subscribers.
     */
    private void push(Packet request, double lastPrice) {
        Service.ResponseDyna dyna = Service.ResponseDyna.newBuilder()
                .setResult(Service.ServiceError.ErrServiceOK)
                .setSub(Service.SubType.SubOn)
                .addDynaData(Service.DynaData.newBuilder().setLastPrice(lastPrice))
                .build();
        manager.onMessageReceived(Packet.create(
                MsgHelper.toBaseMsg(MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna, request.getReqId(), dyna), null));
    }

    private static Service.SubType subOf(Packet packet) throws Exception {
        return Service.RequestDyna.parseFrom(packet.getBaseMsg().getBody().getMsgData()).getSub();
    }

    @Test
    public void sharedSubscriptionIsSentOnceAndEndedAfterTheLastSubscriberLeaves() throws Exception {
        Stock stock = stock("00700");
        Recorder<DynaQuotation> first = new Recorder<>();
        Recorder<DynaQuotation> second = new Recorder<>();

        PendingRequest firstSub = QuoteRequests.requestDynamic(stock, true, false, first);
        // Both subscribers ask for the same stock's dyna data, yet only one ReqDyna with SubOn
        // goes out; the short poll below confirms nothing else was sent.
        PendingRequest secondSub = QuoteRequests.requestDynamic(stock, true, false, second);

        Packet request = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna, request.getHead().getMsgID());
        assertEquals(Service.SubType.SubOn, subOf(request));
        // without real-time access the delayed market is asked for
        assertEquals("DELAY_HK", Service.RequestDyna.parseFrom(request.getBaseMsg().getBody().getMsgData()).getMarket());
        assertNull("the second subscriber shares the first request", sent.poll(300, TimeUnit.MILLISECONDS));

        // A single push reaches both subscribers, and each records exactly one result.
        push(request, 321.5);
        assertEquals(1, first.results.size());
        assertEquals(1, second.results.size());
        assertEquals(321.5, second.results.get(0).lastPrice, 0);

        // After the second subscriber cancels, the next push reaches only the first. No SubOff is
        // sent while one subscriber remains.
        secondSub.cancel();
        push(request, 322);
        assertEquals(2, first.results.size());
        assertEquals(1, second.results.size());
        assertNull("one subscriber left: nothing is sent", sent.poll(300, TimeUnit.MILLISECONDS));

        // When the last subscriber leaves, SubOff is held back for a grace period timed on the
        // system clock. Moving the clock 6 s forward releases it, under the original ReqID, and
        // the request is then unregistered.
        firstSub.cancel();
        assertNull("the teardown waits for the grace period", sent.poll(300, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Packet unsubscribe = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(unsubscribe);
        assertEquals(request.getReqId(), unsubscribe.getReqId());
        assertEquals(Service.SubType.SubOff, subOf(unsubscribe));
        assertNull(manager.getRequest(request.getReqId()));
    }

    @Test
    public void cancellingAnUnsharedSubscriptionSendsSubOffAtOnce() throws Exception {
        // ticks are never shared, so they bypass the cache
        Recorder<List<Tick>> ticks = new Recorder<>();
        // The tick subscription is registered under its own ReqID and is never shared.
        PendingRequest sub = QuoteRequests.requestTicks(stock("00005"), true, 0, ticks);
        Packet request = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.isSubscription());
        assertNotNull(manager.getRequest(request.getReqId()));

        // With a single, unshared subscriber, cancelling sends SubOff at once under the same
        // ReqID, without moving the clock, and unregisters the request.
        sub.cancel();
        Packet unsubscribe = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(unsubscribe);
        assertEquals(request.getReqId(), unsubscribe.getReqId());
        assertEquals(Service.SubType.SubOff,
                Service.RequestTick.parseFrom(unsubscribe.getBaseMsg().getBody().getMsgData()).getSub());
        assertNull(manager.getRequest(request.getReqId()));
    }

    @Test
    public void onlyPermittedStockTypesGetTheRealTimeMarket() throws Exception {
        // 1 is Stock.TYPE_HK
        assertTrue(manager.pool.isAllowed(Arrays.asList(0, 1)));
        // isAllowed takes the permitted stock types and, as these asserts show, returns true only
        // when type 1 is among them. With it, statistics are asked of "HK"; with [0] only, of
        // "DELAY_HK".
        QuoteRequests.requestStatistics(stock("00011"), false, false, null);
        Packet realTime = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(realTime);
        assertEquals("HK", Service.RequestStatistics.parseFrom(realTime.getBaseMsg().getBody().getMsgData()).getMarket());

        assertFalse("HK access was lost", manager.pool.isAllowed(Arrays.asList(0)));
        QuoteRequests.requestStatistics(stock("00011"), false, false, null);
        Packet delayed = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(delayed);
        assertEquals("DELAY_HK", Service.RequestStatistics.parseFrom(delayed.getBaseMsg().getBody().getMsgData()).getMarket());
    }

    @Test
    public void theAnswerToAOneShotCancelledInFlightReachesTheListenersWithoutAStock() throws Exception {
        // the program's push handler hears every answer, with the request registered under its ReqID (none here)
        final List<String> heard = new CopyOnWriteArrayList<>();
        final CountDownLatch handled = new CountDownLatch(1);
        // Counts down on either a static answer or a failure, so the await below ends on whichever
        // the manager reports.
        MessageHandler everyAnswer = new MessageHandler() {
            @Override
            protected void onStatic(Stock s, Stock.Static stat) {
                heard.add("static " + s + " " + stat.name);
                handled.countDown();
            }

            @Override
            public void onFail(Packet request, BaseProto.BaseMsg response) {
                heard.add("fail");
                handled.countDown();
            }
        };
        manager.addMessageListener(everyAnswer);
        try {
            PendingRequest staticInfo = QuoteRequests.requestStaticInfo(stock("00005"), false, false, null);
            Packet request = sent.poll(5, TimeUnit.SECONDS);
            assertNotNull(request);
            // The request has already gone out, so cancelling it leaves nothing registered under
            // its ReqID for the answer to find.
            staticInfo.cancel();
            Service.ResponseStatic answer = Service.ResponseStatic.newBuilder().setResult(Service.ServiceError.ErrServiceOK)
                    .addStaticData(Service.StaticData.newBuilder().setName("汇丰控股")).build();
            // The late answer still reaches the listener, through onStatic and not onFail, but
            // with a null Stock, which is why the entry reads "static null 汇丰控股".
            manager.onMessageReceived(Packet.create(
                    MsgHelper.toBaseMsg(MsgIDProto.EnumMsgID.Msg_Quotation_RspStatic, request.getReqId(), answer), null));
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("static null 汇丰控股"), heard);
        } finally {
            // Removed in finally, so the shared manager does not keep calling this listener in
            // later tests.
            manager.removeMessageListener(everyAnswer);
        }
    }
}
