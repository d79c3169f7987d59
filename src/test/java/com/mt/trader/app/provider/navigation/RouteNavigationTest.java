/*
 * Drives UrlNavigator and AppRouterServiceImpl against the application context and reads back the
 * intents that Robolectric recorded. Recorded starts pile up in one queue shared by a test's
 * calls, so each check pops them with next() or drains them with started() before the next link,
 * and a null from next() means nothing more was started.
 */
package com.mt.trader.app.provider.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.arouter.AppRouterServiceImpl;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.search.SearchActivity;
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * App links ("ytx://newapp/<path>?<query>") from pushes, banners and H5 pages open their screen:
 * the main tabs with their bundle, or the screen above the main screen when the task has none.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {

    /**
     * The application whose shadow records every startActivity call made by the navigator and the
     * router service.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activities one link started, by class name (a stack is started at once). */
    private java.util.Map<String, Intent> started() {
        java.util.Map<String, Intent> all = new java.util.LinkedHashMap<>();
        // Intents are keyed by class name, so if one link started the same class twice, only the
        // last intent is kept.
        for (Intent i = next(); i != null; i = next()) {
            all.put(i.getComponent().getClassName(), i);
        }
        return all;
    }

    @Test
    public void aScreenLinkOpensTheScreenAboveTheMainScreen() {
        UrlNavigator.navigate(app, "ytx://newapp/stock_search");
        // The comparison is between sets, so the order in which the main screen and the search
        // screen were started is not checked.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(MainActivity.class.getName(), SearchActivity.class.getName())),
                started().keySet());
    }

    @Test
    public void tabLinksSelectTheMainTab() {
        UrlNavigator.navigate(app, "ytx://newapp/quote?tab=hk");
        Intent quote = next();
        assertEquals(MainActivity.class.getName(), quote.getComponent().getClassName());
        // The default of -1 shows an absent extra; the tabs seen here are quote at 0, trade at 2
        // and me at 4.
        assertEquals(0, quote.getIntExtra("selected_tab", -1));
        assertEquals("hk", quote.getStringExtra("quote_sub_tab"));
        // A tab link starts only the main screen.
        assertNull(next());

        UrlNavigator.navigate(app, "ytx://newapp/me");
        assertEquals(4, next().getIntExtra("selected_tab", -1));

        // The trade helpers (order done, transfer done) go back to the trade tab with the account.
        new AppRouterServiceImpl().jumpToTrade(app, true, 1004);
        Intent trade = next();
        assertEquals(2, trade.getIntExtra("selected_tab", -1));
        // The flag and the account type arrive as strings: true becomes "1" and 1004 becomes
        // "1004".
        assertEquals("1", trade.getStringExtra("fromOrder"));
        assertEquals("1004", trade.getStringExtra("accountType"));
    }

    @Test
    public void stockAndLiveRoomLinksCarryTheirData() {
        UrlNavigator.navigate(app, "ytx://newapp/stockDetail?market=HK&symbol=0700&exchange=HKEX&name=Tencent");
        Intent detail = started().get(QuotationDetailActivity.class.getName());
        Stock stock = detail.getParcelableExtra("stock_key");
        assertEquals("HK", stock.market);
        // The link's symbol 0700 arrives as 00700, so it gains a leading zero on the way to the
        // stock.
        assertEquals("00700", stock.symbol);
        assertEquals("Tencent", stock.name);

        UrlNavigator.navigate(app, "ytx://newapp/live?coursetype=1&roomId=r9&periodNo=p3");
        Intent room = started().get(PopularLiveRoomActivity.class.getName());
        // The link's roomId and periodNo reach the room screen as room_id and period_no.
        assertEquals("r9", room.getStringExtra("room_id"));
        assertEquals("p3", room.getStringExtra("period_no"));
    }

    @Test
    public void unknownOrEmptyLinksOpenNothing() {
        UrlNavigator.navigate(app, "ytx://newapp/no_such_page?a=1");
        // A null link is accepted and, like an unknown path, starts nothing.
        UrlNavigator.navigate(app, null);
        assertNull(next());
    }

    @Test
    public void queryValuesAreDecodedOnceMoreExceptWebAddresses() {
        // A link without a query gives null rather than an empty map.
        assertNull(UrlNavigator.parseQueryParams(Uri.parse("ytx://newapp/web")));
        // The link goes through parseUri before its query is read, and its &amp; separator still
        // yields both title and url.
        HashMap<String, String> params = UrlNavigator.parseQueryParams(UrlNavigator.parseUri(
                "ytx://newapp/web?title=a%2520b&amp;url=https%3A%2F%2Fh5.example%2Fp%3Fid%3D1"));
        assertEquals("a b", params.get("title"));
        assertEquals("https://h5.example/p?id=1", params.get("url"));
        // A stray "%" that cannot be decoded a second time keeps the once-decoded value.
        assertEquals("5%", UrlNavigator.parseQueryParams(Uri.parse("ytx://newapp/web?rate=5%25")).get("rate"));
    }
}
