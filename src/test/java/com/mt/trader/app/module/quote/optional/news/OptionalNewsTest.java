/*
 * Runs the watchlist news screen under BackendRunner and checks both the data it loads and how it
 * lays that data out. The test starts the shared quote subscription thread and puts one stock,
 * 00700 on HKSE, into OptionalStockStore. It then opens OptionalNewsActivity through the intent
 * that its own start method sends. The rows helper reads the list's adapter data, which the await
 * calls poll until rows arrive; the view checks wait for layout.
 */
package com.mt.trader.app.module.quote.optional.news;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.nortevio.quotedata.SubscribeThread;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The watchlist's news screen against the back end: the news of the listed stocks shows, newest first,
 * its rows one under the other in the list.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class OptionalNewsTest {

    /**
     * The unchecked cast treats the adapter's data as news beans, which holds as long as the
     * recycler with this id only ever carries that adapter.
     */
    @SuppressWarnings("unchecked")
    private static List<OptionalNewsReponseListBean> rows(OptionalNewsActivity activity) {
        // The list sits inside a fragment, so each fragment is searched; one whose view is not
        // created yet is skipped, and an empty list comes back until a recycler exists, letting
        // await keep polling instead of failing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == null) continue;
            RecyclerView recycler = fragment.getView().findViewById(R.id.recycler_view_optional_news);
            if (recycler != null) return (List<OptionalNewsReponseListBean>) ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData();
        }
        return java.util.Collections.emptyList();
    }

    @Test
    public void newsOfTheListedStocksShows() {
        // The provider is registered under the app's authority before any code reads the quote
        // database.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        // the quote subscription thread that the program's start (AppInitializer.initQuoteData) starts once a process
        NBApplication app = NBApplication.getInstance();
        // getInstance hands back one thread per process, so a later test in the same sandbox sees
        // it already started.
        app.quoteClient = SubscribeThread.Companion.getInstance();
        try {
            app.quoteClient.start();
        } catch (IllegalThreadStateException startedByAnEarlierTest) {
            // one process (sandbox) keeps it running
        }
        Stock tencent = new Stock();
        tencent.market = "HKSE";
        tencent.exchange = "HKEX";
        tencent.symbol = "00700";
        tencent.name = "腾讯控股";
        // Stock 00700 on HKSE is the only watchlist stock, so the news request is made for it.
        OptionalStockStore.addStock(tencent);

        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        // start only asks the plain activity to launch; the intent it built is read back from the
        // shadow, so the screen gets the extras the production code sets.
        OptionalNewsActivity.Companion.start(from, NewsType.OPTIONAL_NEWS_AND_NOTICE);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        OptionalNewsActivity activity = Robolectric.buildActivity(OptionalNewsActivity.class, intent).setup().get();
        await(() -> !rows(activity).isEmpty());
        List<OptionalNewsReponseListBean> rows = rows(activity);
        assertFalse("no news shown", rows.isEmpty());
        // The back end answers with exactly two items, and the first one belongs to 00700.
        assertEquals(2, rows.size());
        assertEquals("腾讯控股回购股份，全年回购规模创新高", rows.get(0).title);
        assertEquals("00700", rows.get(0).stock.symbol);
        // both rows stand on screen one under the other, in the state switcher
        RecyclerView list = activity.findViewById(R.id.recycler_view_optional_news);
        // Data comes in before layout, so the child count is awaited on its own before positions
        // are compared.
        await(() -> list.getChildCount() == 2);
        assertEquals(R.id.optional_news_progress, ((View) list.getParent()).getId());
        // Row 0 must have height, and row 1 must begin at or below row 0's bottom, i.e. stacked
        // with no overlap.
        assertTrue(list.getChildAt(0).getHeight() > 0 && list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
        // Row 1's bottom inside the list's height means both rows fit on screen at once.
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
    }
}
