/*
 * Feeds protobuf quote responses into a QuotePushHandler as answers to request packets, then
 * checks the merged result two ways: through QuoteManager's cache and through the
 * StockUpdateEvents collected on the default EventBus. Each push helper builds a request Packet
 * that carries the stock, wraps the response body with that request's id, and passes both to
 * onMessage. The cache is reached through the QuoteManager singleton, and each test pushes a
 * symbol no other test uses. The recorder is registered only while one test runs.
 */
package com.nortevio.quotedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.protobuf.Message;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.MsgHelper;
import com.lorneza.socketprovider.Packet;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.nortevio.quotedata.subscription.QuoteListener;
import com.nortevio.quotedata.subscription.QuoteSubscriber;
import com.nortevio.quotedata.subscription.QuoteSubscriberFactory;
import com.sina.ggt.httpprovider.data.RFData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merge rules of the quote cache: pushes land in the one cached Stock per market code, which is
 * what the update events carry and what an index's quote subscriber passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotePushHandlerTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own handler and
     * its own event list.
     */
    private final QuotePushHandler handler = new QuotePushHandler();
    private final Events events = new Events();

    /**
     * Records every StockUpdateEvent posted on the default bus while it is registered. Tests
     * either read the last entry or compare the list's size before and after a push.
     */
    public static class Events {
        final List<StockUpdateEvent> updates = new ArrayList<>();

        @Subscribe
        public void onUpdate(StockUpdateEvent event) {
            updates.add(event);
        }
    }

    @Before
    public void setUp() {
        // Unregistering in tearDown keeps a finished test's recorder from collecting events from
        // later tests.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** No exchange: the stock is only cached in memory, never written to the database. */
    private static Stock stock(String symbol) {
        Stock stock = new Stock();
        // Every call makes a new Stock object. Lookups with getCachedStock therefore find the
        // cached entry by market and symbol, not by identity.
        stock.market = "SH";
        stock.symbol = symbol;
        return stock;
    }

    private void push(Stock stock, MsgIDProto.EnumMsgID request, MsgIDProto.EnumMsgID response, Message body) {
        // The request body is always a RequestStatic naming the symbol, for every kind of push.
        // Only the request and response message ids differ between the helpers.
        Packet req = Packet.create(request, Service.RequestStatic.newBuilder().setInstrument(stock.symbol).build(), stock);
        handler.onMessage(req, MsgHelper.toBaseMsg(response, req.getReqId(), body));
    }

    private void pushDyna(Stock stock, double lastPrice, double volume) {
        // Sends a single DynaData entry with an OK result. The other dyna fields keep their
        // protobuf defaults.
        push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna, MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna,
                Service.ResponseDyna.newBuilder().setResult(Service.ServiceError.ErrServiceOK)
                        .addDynaData(Service.DynaData.newBuilder().setLastPrice(lastPrice).setVolume(volume)).build());
    }

    private void pushStatic(Stock stock, String name) {
        // Sets 3 decimal places, which the second test reads back from astatic.decimalBitNum.
        push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_ReqStatic, MsgIDProto.EnumMsgID.Msg_Quotation_RspStatic,
                Service.ResponseStatic.newBuilder().setResult(Service.ServiceError.ErrServiceOK)
                        .addStaticData(Service.StaticData.newBuilder().setName(name).setDecimalBitNum(3)).build());
    }

    private void pushStatus(Stock stock, int status) {
        push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentStatus, MsgIDProto.EnumMsgID.Msg_Quotation_RspInstrumentStatus,
                Service.ResponseInstStatus.newBuilder().setResult(Service.ServiceError.ErrServiceOK)
                        .addStatusData(Service.InstStatusData.newBuilder().setStatus(status)).build());
    }

    @Test
    public void dynaPushesMergeIntoTheCachedStockThatTheEventsCarry() {
        Stock pushed = stock("600001");
        pushDyna(pushed, 10.5, 100);
        // This lookup uses a fresh Stock with the same market and symbol, so it reaches the entry
        // that the first push created.
        Stock cached = QuoteManager.getInstance().getCachedStock(stock("600001"));
        assertEquals(10.5, cached.dynaQuotation.lastPrice, 0);

        // a second push is copied into the same quotation object, not swapped in
        Object quotation = cached.dynaQuotation;
        // This second push also passes a fresh object, yet its values land in the cached stock.
        pushDyna(stock("600001"), 10.8, 250);
        assertSame(quotation, cached.dynaQuotation);
        assertEquals(10.8, cached.dynaQuotation.lastPrice, 0);
        assertEquals(250, cached.dynaQuotation.volume, 0);

        // The last event comes from the second push. It carries the cached object itself, not the
        // Stock that was handed to push.
        StockUpdateEvent last = events.updates.get(events.updates.size() - 1);
        assertSame(cached, last.stock);
        assertEquals(StockUpdateEvent.DYNA, last.updateType);
    }

    @Test
    public void emptyStaticNameAndZeroStatusLeaveTheCachedValues() {
        Stock stock = stock("600002");
        pushStatic(stock, "Pudong");
        Stock cached = QuoteManager.getInstance().getCachedStock(stock);
        assertEquals("Pudong", cached.name);
        assertEquals(3, cached.astatic.decimalBitNum);

        // An empty static name is treated as absent, so the cached name "Pudong" stays.
        pushStatic(stock, "");
        assertEquals("Pudong", cached.name);

        pushStatus(stock, 5);
        assertEquals(5, cached.status);
        // Counting events before the zero-status push shows that a status of 0 posts no
        // StockUpdateEvent at all, beyond leaving the field at 5.
        int eventsBefore = events.updates.size();
        pushStatus(stock, 0);
        assertEquals(5, cached.status);
        assertEquals("status 0 posts nothing", eventsBefore, events.updates.size());
    }

    @Test
    public void anHkIndexSubscriberPassesOnTheFreshCachedQuote() {
        Stock pushed = new Stock();
        pushed.market = "HKINDEX";
        pushed.symbol = "HSI";
        // This first push, at 19800, happens before anyone subscribes. It only fills the cache.
        pushDyna(pushed, 19800, 1);
        // the index page holds its own copy of the index, with the price it had on opening
        Stock held = new Stock();
        held.market = "HKINDEX";
        held.symbol = "HSI";
        held.dynaQuotation = new DynaQuotation();
        held.dynaQuotation.lastPrice = 19500;
        final List<Double> heard = new ArrayList<>();
        // The subscriber is built from the held copy, whose price is 19500.
        QuoteSubscriber subscriber = QuoteSubscriberFactory.Companion.create(held);
        subscriber.setListener(new QuoteListener() {
            @Override
            public void onRfData(RFData data) {
            }

            @Override
            public void onStockUpdate(Stock stock) {
                heard.add(stock.dynaQuotation.lastPrice);
            }
        });
        // What the listener hears must be the cached stock after the second push (19860), not the
        // held copy. That is why heard ends with exactly one entry.
        subscriber.subscribe(held);
        try {
            pushDyna(pushed, 19860, 2);
        } finally {
            // Unsubscribing in finally keeps a failing push from leaving the subscriber attached
            // for later tests.
            subscriber.unsubscribe();
        }
        assertEquals(Collections.singletonList(19860.0), heard);
    }

    @Test
    public void aFailedResultIsNotMerged() {
        Stock stock = stock("600003");
        pushDyna(stock, 9, 1);
        push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna, MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna,
                Service.ResponseDyna.newBuilder().setResult(Service.ServiceError.ErrServiceFail)
                        .addDynaData(Service.DynaData.newBuilder().setLastPrice(1)).build());
        // The value 9 from the first push survives, because the ErrServiceFail response carrying
        // price 1 is dropped.
        assertEquals(9, QuoteManager.getInstance().getCachedStock(stock).dynaQuotation.lastPrice, 0);
    }
}
