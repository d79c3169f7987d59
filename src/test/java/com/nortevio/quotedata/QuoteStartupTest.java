/*
 * Runs the quote socket's start-up against the stub back end. The order is: client provider
 * installed, environment chosen, quotes enabled, then init. The test waits for a non-empty QAS
 * token and a connected socket. It then requests statistics and dynamic data for one Shanghai
 * stock and checks them against the back end's figures read through Stocks. Callback results are
 * passed out through AtomicReferences, which the await loop polls.
 */
package com.nortevio.quotedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.httpprovider.NetworkConfig;
import com.lorneza.socketprovider.ConnectionManager;
import com.lorneza.socketprovider.HandlerCallback;
import com.lorneza.socketprovider.QuoteRequests;
import com.sina.ggt.httpprovider.RetrofitFactory;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Stocks;

/**
 * The quote socket's start-up as the program runs it (AppInitializer: setTestEnvironment, then init once quotes are
 * enabled): the JQ token, the socket's auth, the QAS token; then a subscribed stock's price from the back end's data.
 */
@RunWith(BackendRunner.class)
public class QuoteStartupTest {

    @Test
    public void connectsAuthenticatesAndReceivesASubscribedPrice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The client provider is installed before init, as in the program's start-up.
        provideClients();
        QuoteManager quotes = QuoteManager.getInstance();
        quotes.setTestEnvironment(false);
        quotes.setEnabled(true);
        quotes.init(context, "com.mt.trader.app", "1.0");

        // the QAS token is asked for once the socket has authenticated with the JQ token
        await(() -> !quotes.getToken().isEmpty());
        // The connection is checked only after the token arrives, because the token is asked for
        // after the socket has authenticated.
        assertTrue(ConnectionManager.getInstance().isConnected());

        Stock stock = new Stock();
        stock.market = "sh";
        stock.symbol = "600519";
        // The callbacks fill these references, and await keeps polling until both are set.
        AtomicReference<DynaQuotation> dyna = new AtomicReference<>();
        AtomicReference<Stock.Statistics> statistics = new AtomicReference<>();
        QuoteRequests.requestStatistics(stock, true, false, new HandlerCallback<Stock.Statistics>() {
            @Override
            protected void onResult(Stock.Statistics result) {
                statistics.set(result);
            }
        });
        QuoteRequests.requestDynamic(stock, true, false, new HandlerCallback<DynaQuotation>() {
            @Override
            protected void onResult(DynaQuotation result) {
                dyna.set(result);
            }
        });
        await(() -> dyna.get() != null && statistics.get() != null);

        // The previous close must match exactly, but the last price is only bounded by the stock's
        // low and high. The rest of the checks are consistency checks within the dyna data and
        // between the two responses.
        assertEquals(Stocks.number("sh", "600519", "preClose"), statistics.get().preClosePrice, 1e-9);
        double last = dyna.get().lastPrice;
        assertTrue("last " + last, last >= Stocks.number("sh", "600519", "low") && last <= Stocks.number("sh", "600519", "high"));
        assertTrue(dyna.get().highestPrice >= last && dyna.get().lowestPrice <= last);
        assertTrue(dyna.get().volume > 0);
        assertEquals(statistics.get().tradingDay, dyna.get().tradingDay);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times with a 50 ms sleep each, about 15 seconds in all. Before each
        // sleep it idles the main looper so that work posted to it runs. If the condition is still
        // false at the end, the assert fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What AppInitializer.initHttpProvider gives the quote clients. */
    public static void provideClients() {
        // customizeBuilder passes the builder through RetrofitFactory.build. getAppName returns
        // the gateway base URL string, and the device and app ids are fixed values.
        NetworkConfig.setClientProvider(new NetworkConfig.ClientProvider() {
            @Override
            public OkHttpClient customizeBuilder(OkHttpClient.Builder builder) {
                return RetrofitFactory.build(builder);
            }

            @Override
            public String getAppName() {
                return "https://cn-gateway.example/";
            }

            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public String getAppId() {
                return "com.mt.trader.app";
            }
        });
    }
}
