package com.mt.trader.app.module.news;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment;
import com.mt.trader.app.support.widget.RefreshLoadMoreRecyclerView;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.mt.trader.app.run.StartProgram;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NewStockNews;
import com.sina.ggt.httpprovider.data.RequestColCode;
import com.sina.ggt.httpprovider.data.StockNews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/** The find tab's news columns against the back end: a column's rows, newest first, and paging by the cursor. */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class FindNewsTest {

    @Before
    public void actAsDevice() {
        StartProgram.actAsDevice();
    }

    @SuppressWarnings("unchecked")
    private static List<StockNews> rows(FragmentActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_base_news);
        return list == null || list.getAdapter() == null ? Collections.emptyList()
                : ((BaseQuickAdapter<StockNews, ?>) list.getAdapter()).getData();
    }

    @Test
    public void theHeadlinesColumnShowsItsNewsNewestFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the find tab's pager makes the same fragment for its 要闻 tab
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColumnNewsFragment.Factory.newInstance("ztcj_50", "", false)).commitNow();
        await(() -> !rows(activity).isEmpty());
        List<StockNews> rows = rows(activity);
        assertEquals(9, rows.size());
        assertEquals("港股三大指数集体高开，恒生科技指数涨超1%", rows.get(0).title);
        assertEquals("z1001", rows.get(0).newsId);
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).sortTimestamp > rows.get(i).sortTimestamp);
    }

    @Test
    public void theFlashNewsTabShowsItsSubTabsAndEachOnesNews() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RealTimeFragment fragment = RealTimeFragment.newInstance(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        RefreshLoadMoreRecyclerView list = activity.findViewById(R.id.rlmrv);
        await(() -> list.getAdapter().getNewsCount() > 0);
        assertEquals(3, list.getTagAdapter().getItemCount());
        assertEquals(5, list.getAdapter().getNewsCount());

        HeadlineRealTimeTag hk = new HeadlineRealTimeTag();
        hk.tag = "ztcj_7x24_2";
        hk.name = "港股";
        fragment.onTagClick(hk);
        await(() -> list.getAdapter().getNewsCount() == 2);
        assertEquals(2, list.getAdapter().getNewsCount());
    }

    @Test
    public void pagesFollowTheLastItemsSortTimestamp() {
        List<String> seen = new ArrayList<>();
        long cursor = 0;
        for (int page = 0; page < 5; page++) {
            List<NewStockNews> items = HttpApiFactory.getNewStockApi()
                    .getZTNewsList(new RequestColCode(Collections.singletonList("ztcj_50"), cursor, 4))
                    .toBlocking().first().data.getData();
            if (items.isEmpty()) break;
            for (NewStockNews item : items) seen.add(item.getNewsId());
            cursor = items.get(items.size() - 1).getSortTimestamp();
        }
        assertEquals(java.util.Arrays.asList("z1001", "z1002", "z1003", "z1004", "z1005", "z1006", "z1007", "z1008", "z1009"), seen);
    }
}
