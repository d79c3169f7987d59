/*
 * Drives the search screens under BackendRunner. A typed keyword fills the stock tab. Picking a
 * row saves it to history, raises its hot count in SearchService and starts
 * QuotationDetailActivity, and a keyword with no match leaves the tab's ProgressContent on its
 * empty view. It also checks that the similar-K-line search keeps its history apart from the
 * common one, that SearchModel pages and orders results, and that the live room's search joins
 * picked stocks into text. The rows and stockTab helpers find lists through fragment tags and
 * adapter data, and results are polled with await.
 */
package com.mt.trader.app.module.search;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorneza.data.Stock;
import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.module.search.home.SearchHomeFragment;
import com.mt.trader.app.module.search.home.SearchHomeRepository;
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment;
import com.mt.trader.app.module.search.result.list.SearchResultStockFragment;
import com.mt.trader.app.module.search.result.main.SearchResultMainFragment;
import com.mt.trader.app.util.SearchHistoryStore;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.search.SearchResult;
import com.sina.ggt.httpprovider.data.search.StockBean;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.SearchService;

/**
 * The search screen against the back end: a keyword gives its stocks on the stock tab, a keyword that matches
 * nothing shows the empty state, picking a stock saves it to the history, reports the hot search (which moves it up
 * the hot list) and opens its detail; the list tabs page on; the live room's stock search lists a keyword's stocks to
 * pick.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class SearchActivityTest {

    /**
     * The fragment's view must already exist; the rows are the adapter's data, not the child views
     * shown.
     */
    private static List<?> rows(Fragment list) {
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_grid_list);
        return ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData();
    }

    /**
     * The result pages are children of the fragment tagged with SearchResultMainFragment's class
     * name. The first SearchResultStockFragment found is returned, or null before it exists, which
     * is why callers check for null inside await.
     */
    private static BaseSearchResultListFragment<?> stockTab(SearchActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment main = fragments.findFragmentByTag(SearchResultMainFragment.class.getName());
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            if (page instanceof SearchResultStockFragment) return (BaseSearchResultListFragment<?>) page;
        }
        return null;
    }

    @Test
    public void keywordFindsStocksAndPickingOne() {
        Intent intent = SearchActivity.newIntent(NBApplication.getInstance(), SearchMode.COMMON, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.et_search);
        // The short keyword plus an idle looper brings up the result fragment; the pager is moved
        // to page 1, and only then is the full name typed.
        edit.setText("腾讯");
        ShadowLooper.idleMainLooper();
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(SearchResultMainFragment.class.getName());
        ((ViewPager) main.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        edit.setText("腾讯控股");
        await(() -> stockTab(activity) != null && !rows(stockTab(activity)).isEmpty());
        BaseSearchResultListFragment<?> tab = stockTab(activity);
        List<?> rows = rows(tab);
        // "腾讯控股" matches a single stock, 00700 on HKSE.
        assertEquals(1, rows.size());
        Stock tencent = (Stock) rows.get(0);
        assertEquals("00700", tencent.symbol);
        assertEquals("HKSE", tencent.market);

        // The count is read before the pick, so the single increment can be measured.
        int before = SearchService.hotCount("HKSE", "00700");
        RecyclerView recycler = tab.getView().findViewById(R.id.recycler_grid_list);
        // the results are the content of the tab's state switcher
        assertEquals(R.id.pc_content, ((View) recycler.getParent()).getId());
        // The click is passed a null view; only the adapter and position 0 are used to pick the
        // row.
        tab.onItemClick((BaseQuickAdapter<?, ?>) recycler.getAdapter(), null, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // History entry 0 is the stock just picked.
        assertEquals("00700", SearchHistoryStore.load(activity, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY).get(0).symbol);
        // The hot report is asynchronous, so the count is polled first and then checked to have
        // gone up by exactly one.
        await(() -> SearchService.hotCount("HKSE", "00700") > before);
        assertEquals(before + 1, SearchService.hotCount("HKSE", "00700"));
        List<List<Quotation>> hot = new ArrayList<>();
        // The hot list is read again after the report, and 00700 is expected at the head of its
        // first list.
        new SearchHomeRepository().fetchHotStocks().subscribe(hot::add);
        await(() -> !hot.isEmpty());
        assertEquals("00700", hot.get(0).get(0).code);

        edit.setText("没有这只股票");
        ProgressContent state = tab.getView().findViewById(R.id.pc_content);
        await(() -> state.getEmptyView() != null && state.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.getEmptyView().getVisibility());
        assertTrue(rows(tab).isEmpty());
        // With no rows, the ProgressContent shows its empty view and the recycler is no longer
        // shown.
        assertFalse(recycler.isShown());
    }

    /**
     * A pick in SIM_KLINE mode and a later pick in COMMON mode must end up under different history
     * keys.
     */
    @Test
    public void simKlineHistoryKeepsItsOwnPicksOnly() {
        // Android creates the manifest's content providers with the process; the quote database's sets up ActiveAndroid.
        Robolectric.setupContentProvider(com.nortevio.quotation.db.DatabaseContentProvider.class, "com.mt.trader.app");
        SearchActivity sim = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent(NBApplication.getInstance(),
                SearchMode.SIM_KLINE, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY)).setup().get();
        EditText simEdit = sim.findViewById(R.id.et_search);
        simEdit.setText("茅台");
        ShadowLooper.idleMainLooper();
        simEdit.setText("贵州茅台");
        Fragment simMain = sim.getSupportFragmentManager().findFragmentByTag(SearchResultMainFragment.class.getName());
        // In this mode the first child of the result fragment is taken as the list tab.
        BaseSearchResultListFragment<?> simTab = (BaseSearchResultListFragment<?>) simMain.getChildFragmentManager().getFragments().get(0);
        await(() -> !rows(simTab).isEmpty());
        simTab.onItemClick((BaseQuickAdapter<?, ?>) ((RecyclerView) simTab.getView().findViewById(R.id.recycler_grid_list)).getAdapter(), null, 0);

        // then 腾讯控股 is picked in the common search
        SearchActivity common = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newIntent(NBApplication.getInstance(),
                SearchMode.COMMON, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY)).setup().get();
        EditText edit = common.findViewById(R.id.et_search);
        edit.setText("腾讯");
        ShadowLooper.idleMainLooper();
        Fragment main = common.getSupportFragmentManager().findFragmentByTag(SearchResultMainFragment.class.getName());
        ((ViewPager) main.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        edit.setText("腾讯控股");
        await(() -> stockTab(common) != null && !rows(stockTab(common)).isEmpty());
        stockTab(common).onItemClick((BaseQuickAdapter<?, ?>) ((RecyclerView) stockTab(common).getView().findViewById(R.id.recycler_grid_list)).getAdapter(), null, 0);

        // the similar-kline search's emptied box shows its own history only
        simEdit.setText("");
        Fragment home = sim.getSupportFragmentManager().findFragmentByTag(SearchHomeFragment.class.getName());
        Fragment history = home.getChildFragmentManager().findFragmentByTag(SearchResultStockFragment.class.getName());
        await(() -> !rows(history).isEmpty());
        assertEquals(1, rows(history).size());
        assertEquals("600519", ((Stock) rows(history).get(0)).symbol);
    }

    @Test
    public void listTabsPageOn() {
        SearchModel search = new SearchModel();
        // toBlocking().first() waits for the first emitted result; page 0 and page 1 both hold 5
        // items each for keyword "0".
        Result<SearchResult> first = search.searchStocks(SearchScope.STOCK, "0", 0, 5, null).toBlocking().first();
        Result<SearchResult> second = search.searchStocks(SearchScope.STOCK, "0", 1, 5, null).toBlocking().first();
        assertEquals(0, first.code);
        assertEquals(5, first.data.getFDStocks().size());
        assertFalse(second.data.getFDStocks().isEmpty());
        assertNotNull(first.data.getStock());
        // Pages must not overlap at their boundary: the last stock of page 0 must differ from the
        // first stock of page 1 in symbol or market.
        assertFalse(first.data.getFDStocks().get(4).symbol.equals(second.data.getFDStocks().get(0).symbol)
                && first.data.getFDStocks().get(4).market.equals(second.data.getFDStocks().get(0).market));
        Result<SearchResult> news = search.searchStocks(SearchScope.NEWS, "茅台", 0, 30, null).toBlocking().first();
        assertFalse(news.data.getNews().isEmpty());
        // Only the first and last news items are compared: the first showTime is at least the last
        // one's.
        assertTrue(news.data.getNews().get(0).showTime >= news.data.getNews().get(news.data.getNews().size() - 1).showTime);
    }

    @Test
    public void liveRoomSearchListsTheKeywordsStocks() {
        SearchLiveActivity live = Robolectric.buildActivity(SearchLiveActivity.class).setup().get();
        ((SearchTitleBar) live.findViewById(R.id.title_bar)).getEditText().setText("腾讯控股");
        // The results sit in the list fragment's "rv" recycler and are polled until the typed name
        // brings data.
        RecyclerView list = live.getListFragment().getView().findViewById(R.id.rv);
        await(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        List<?> found = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, found.size());
        StockBean tencent = (StockBean) found.get(0);
        assertEquals("00700", tencent.getSymbol());
        tencent.setSelected(true);
        // The selected bean is joined as "$" + name + "(" + market + symbol + ")$".
        assertEquals("$腾讯控股(HKSE00700)$", live.joinStocks(live.getListFragment().getSelectedStocks()));
    }
}
