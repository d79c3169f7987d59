/*
 * Runs QuoteObservables.requestQuotes over a real socket against a local server that the test
 * plays by hand. Before each test the shared ConnectionManager instance is cleared. The test then
 * logs in, accepts the connection, answers the auth and waits for its success, and only then makes
 * k-line requests. Each reply is written with the ReqID read from its request, so the manager can
 * route it back to the waiting observable. After each test the manager is disconnected and the
 * server closed.
 */
package com.lorneza.socketprovider;

import static com.lorneza.socketprovider.QuoteSocketTest.accept;
import static com.lorneza.socketprovider.QuoteSocketTest.closeServer;
import static com.lorneza.socketprovider.QuoteSocketTest.localServer;
import static com.lorneza.socketprovider.QuoteSocketTest.login;
import static com.lorneza.socketprovider.QuoteSocketTest.newManager;
import static com.lorneza.socketprovider.QuoteSocketTest.readFrame;
import static com.lorneza.socketprovider.QuoteSocketTest.writeFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observer;

/**
 * QuoteObservables over a local quote server: a k-line request goes out once, without
 * subscribing, from the given begin time; its reply is emitted and completes, a failed reply ends
 * in onError.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteObservablesTest {
    /**
     * Set by the test and closed in tearDown after the manager disconnects; it may still be null
     * if the test fails before creating it.
     */
    private ServerSocket server;

    /**
     * Requests that an earlier test left registered would otherwise be resent on this connection
     * and show up among the frames read here.
     */
    @Before
    public void freshManager() throws Exception {
        newManager();
    }

    @After
    public void tearDown() throws Exception {
        closeServer(server);
    }

    /**
     * Other frames, such as the auth that is resent after its success, may come before the wanted
     * one, so they are read and dropped. The loop ends only when the wanted ID arrives, or when
     * the peer's 10-second read timeout throws.
     */
    private static BaseProto.BaseMsg readUntil(DataInputStream in, MsgIDProto.EnumMsgID id) throws Exception {
        BaseProto.BaseMsg msg = readFrame(in);
        while (msg.getHead().getMsgID() != id) {
            msg = readFrame(in);
        }
        return msg;
    }

    /**
     * Holds one observable's outcome. Either onCompleted or onError releases the latch, so a test
     * waits once and then checks which of the two happened. onNext keeps only the latest list. The
     * fields are set by the thread that delivers events and read by the test thread.
     */
    private static class Recorder implements Observer<List<FdzqQuotation>> {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<FdzqQuotation>> bars = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        volatile boolean completed;

        @Override
        public void onCompleted() {
            completed = true;
            done.countDown();
        }

        @Override
        public void onError(Throwable e) {
            error.set(e);
            done.countDown();
        }

        @Override
        public void onNext(List<FdzqQuotation> list) {
            bars.set(list);
        }
    }

    @Test
    public void klineRequestEmitsTheReplyOnceAndAFailedReplyEndsInError() throws Exception {
        // The server is created and registered with the manager before login, so the manager's
        // connection reaches it.
        server = localServer("tok-3");
        CountDownLatch authed = login();

        Socket peer = accept(server);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        BaseProto.BaseMsg authMsg = readUntil(in, MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth);
        // The auth reply carries the auth request's ReqID and an ok result; without it, login
        // never reports success.
        writeFrame(out, MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth, authMsg.getHead().getReqID(),
                Service.ResponseAuth.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setTag("rhAuth").build());
        // requests made before the auth is answered are sent again after it: wait for it
        assertTrue("auth success reported", authed.await(10, TimeUnit.SECONDS));

        Stock stock = new Stock();
        stock.market = "US";
        stock.exchange = "NASDAQ";
        stock.symbol = "AAPL";

        Recorder ok = new Recorder();
        // A five-minute period and a begin time of 1600000000 are passed as given. The asserts
        // below show they arrive unchanged, with SubNone, so this is a one-shot fetch and not a
        // subscription.
        QuoteObservables.requestQuotes(stock, Service.PeriodType.Min5.getNumber(), 1600000000L).subscribe(ok);
        BaseProto.BaseMsg req = readUntil(in, MsgIDProto.EnumMsgID.Msg_Quotation_ReqKline);
        Service.RequestKline kline = Service.RequestKline.parseFrom(req.getBody().getMsgData());
        assertEquals(Service.SubType.SubNone, kline.getSub());
        assertEquals(1600000000L, kline.getBegintime());
        assertEquals(Service.PeriodType.Min5, kline.getPeriod());
        // One bar with close 12.5 comes back under the request's ReqID. It must reach the observer
        // as a one-element list, followed by completion.
        writeFrame(out, MsgIDProto.EnumMsgID.Msg_Quotation_RspKline, req.getHead().getReqID(),
                Service.ResponseKline.newBuilder().setResult(Service.ServiceError.ErrServiceOK)
                        .setSub(Service.SubType.SubNone)
                        .addKlineData(KlineOuterClass.Kline.newBuilder().setTime(1600000300L).setClose(12.5))
                        .build());
        assertTrue("reply emitted", ok.done.await(10, TimeUnit.SECONDS));
        assertTrue(ok.completed);
        assertEquals(1, ok.bars.get().size());
        assertEquals(12.5, ok.bars.get().get(0).close, 0);

        Recorder failed = new Recorder();
        // A begin time of 0 is also sent as it is. The reply has ErrServiceFail and no bars, and
        // it must end this second observable in onError.
        QuoteObservables.requestQuotes(stock, Service.PeriodType.Day.getNumber(), 0).subscribe(failed);
        req = readUntil(in, MsgIDProto.EnumMsgID.Msg_Quotation_ReqKline);
        assertEquals(0L, Service.RequestKline.parseFrom(req.getBody().getMsgData()).getBegintime());
        writeFrame(out, MsgIDProto.EnumMsgID.Msg_Quotation_RspKline, req.getHead().getReqID(),
                Service.ResponseKline.newBuilder().setResult(Service.ServiceError.ErrServiceFail).build());
        assertTrue("failure reported", failed.done.await(10, TimeUnit.SECONDS));
        assertTrue(failed.error.get() != null);
        // Closes the server side of the connection before tearDown disconnects the manager.
        peer.close();
    }
}
