/*
 * Checks, through a real RefreshLoadMoreRecyclerView placed in a plain Robolectric activity, when
 * scrolling to the end of the news list calls the listener's onLoadMore. Loads counts those calls,
 * listOf builds and lays out the view with a given number of news, and scrollToEnd scrolls far
 * down and lays the view out again. The tests then assert the count: one call per page, none while
 * a page is still awaited, none after showNoMore, and none for a limited list that already holds
 * 20 news.
 */
package com.mt.trader.app.support.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.RealTimeNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The 7x24 list asks for the next page at the end of the list, until the last page or (limited) 20 news. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLoadMoreRecyclerViewTest {

    /**
     * Counts onLoadMore calls; retries and tag clicks are ignored, since the tests only check
     * paging.
     */
    static class Loads implements RefreshLoadMoreRecyclerView.NeedLoadDataListener {
        int loadMore;

        @Override
        public void onLoadMore() {
            loadMore++;
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onTagClick(HeadlineRealTimeTag tag) {
        }
    }

    private static List<RealTimeNews> news(int count) {
        List<RealTimeNews> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RealTimeNews n = new RealTimeNews();
            n.setContent("news " + i);
            // Each news is 60000 earlier than the one before it, e.g. item 1 gets 1700000000000 -
            // 60000.
            n.setCreateTime(1700000000000L - i * 60000L);
            n.setStock(new ArrayList<Stock>());
            list.add(n);
        }
        return list;
    }

    private static RefreshLoadMoreRecyclerView listOf(int count, boolean limit, Loads loads) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLoadMoreRecyclerView view = new RefreshLoadMoreRecyclerView(activity);
        activity.setContentView(view);
        // The limit and the listener are set before the news arrive and the first layout runs, so
        // the first scroll is already judged with them in place.
        view.setIsLimit(limit);
        view.setNeedLoadDataListener(loads);
        view.showContent();
        view.getAdapter().setNews(news(count));
        layout(view);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    private static void scrollToEnd(RefreshLoadMoreRecyclerView view) {
        // Scrolling by 100000 px goes far past any content in the 400 px high viewport, so the
        // list stops at its last item; the layout that follows lets the view act on that position.
        view.getRecyclerView().scrollBy(0, 100000);
        layout(view);
    }

    @Test
    public void asksOncePerPageAndStopsAfterTheLastPage() {
        Loads loads = new Loads();
        RefreshLoadMoreRecyclerView view = listOf(20, false, loads);

        scrollToEnd(view);
        // The second scroll comes while the first page is still awaited, so it must not ask again.
        scrollToEnd(view);
        assertEquals(1, loads.loadMore); // still waiting for that page

        // Delivering 20 more news and hiding the no-more footer ends the wait; the layout before
        // scrolling makes the new rows exist.
        view.getAdapter().addNews(news(20));
        view.hideNoMore();
        layout(view);
        scrollToEnd(view);
        assertEquals(2, loads.loadMore);

        // The load is over, but showNoMore marks it as the last page, so the next scroll must
        // leave the count at 2.
        view.showNoMore();
        view.hideLoading(); // the load ended, but it was the last page
        scrollToEnd(view);
        assertEquals(2, loads.loadMore);
    }

    @Test
    public void aLimitedListStopsAskingAtTwentyNews() {
        Loads loads = new Loads();
        // With the limit on and exactly 20 news, the end of the list is already the limit, so no
        // page is asked for.
        RefreshLoadMoreRecyclerView view = listOf(20, true, loads);

        scrollToEnd(view);
        assertEquals(0, loads.loadMore);
    }
}
