/*
 * Calls MainBundleRouter.route with a tab index and a bundle, then reads the shared live data it
 * updates. Index 0 sets the market page's and the quote list's selected type, and index 2 sets the
 * trade account type. One test instead follows a link through UrlNavigator into a started
 * MainActivity and reads the selected tab's title. The live data are singletons, so each test sets
 * the values it starts from.
 */
package com.mt.trader.app.module.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import app.market.constants.MarketType;

import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.quote.NewQuoteFragment;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.nortevio.quotation.R;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.nortevio.quotation.list.QuoteListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/** A link's bundle picks the page inside the market tab, or the account on the trade tab. */
@RunWith(BackendRunner.class)
public class MainBundleRouterTest {

    @Test
    public void marketTabOpensTheNamedListOrTheOptionalStocks() {
        // A "quote_sub_tab" of "hk" selects the quote type on the market page and the Hong Kong
        // list inside it.
        Bundle hk = new Bundle();
        hk.putString("quote_sub_tab", "hk");
        MainBundleRouter.INSTANCE.route(0, hk);
        assertEquals(MarketType.quoteType, NewQuoteFragment.Companion.getLiveData().getValue());
        assertEquals(MarketType.marketHk, QuoteListFragment.Companion.getLiveData().getValue());

        // With no sub-tab, the market page falls back to the optional stocks.
        MainBundleRouter.INSTANCE.route(0, new Bundle());
        assertEquals(MarketType.optionalType, NewQuoteFragment.Companion.getLiveData().getValue());
    }

    @Test
    @Config(application = SignedInApp.class)
    public void marketLinkOpensTheMainScreenOnThatMarketsPage() {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        // the link a push or banner carries starts the main screen with the market's sub-tab
        UrlNavigator.navigate(RuntimeEnvironment.getApplication(), "ytx://newapp/quote?tab=etf");
        // UrlNavigator only starts the activity. The started intent is taken from the
        // application's shadow and used to build MainActivity, so the link's extras reach it as on
        // a device.
        Intent link = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().visible().get();
        // Runs pending main-looper work, so any tab selection posted during setup has happened
        // before the current title is read.
        ShadowLooper.idleMainLooper();
        SlidingTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("ETF", tabs.getTitleView(tabs.getCurrentTab()).getText().toString());
    }

    @Test
    public void tradeTabSwitchesToTheLinkedAccountUnlessTheLastOneIsKept() {
        // Starts from a known type so the first route's effect shows: with "lastAccount" present,
        // the type must stay as it was.
        TradeAccountManager.INSTANCE.getAccountTypeLiveData().setValue(TradeAccountType.AYERS);
        Bundle keep = new Bundle();
        keep.putString("accountType", "1004");
        keep.putString("lastAccount", "1");
        MainBundleRouter.INSTANCE.route(2, keep);
        assertEquals(TradeAccountType.AYERS, TradeAccountManager.INSTANCE.getAccountTypeLiveData().getValue());

        // The same account code without "lastAccount" switches the live data to the account that
        // code names, IB here.
        Bundle ib = new Bundle();
        ib.putString("accountType", "1004");
        MainBundleRouter.INSTANCE.route(2, ib);
        assertEquals(TradeAccountType.IB, TradeAccountManager.INSTANCE.getAccountTypeLiveData().getValue());
    }
}
