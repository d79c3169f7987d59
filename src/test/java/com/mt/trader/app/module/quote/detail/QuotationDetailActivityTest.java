package com.mt.trader.app.module.quote.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.cache.CacheEntry;
import com.lorneza.socketprovider.cache.SubscriptionCache;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.news.FindNewsTest;
import com.mt.trader.app.module.quote.analysis.QuotationAnalysisActivity;
import com.mt.trader.app.module.quote.analysis.QuotationAnalysisRankActivity;
import com.mt.trader.app.module.quote.detail.adapter.ProfitPredictionAdapter;
import com.mt.trader.app.module.quote.detail.hkus.HkUsIndexQuoteNewsFragment;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteNewsFragment;
import com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment;
import com.mt.trader.app.module.quote.detail.individual.IndividualFragmentNew;
import com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment;
import com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment;
import com.mt.trader.app.module.quote.detail.pankou.HKUSPanKouFragment;
import com.mt.trader.app.module.quote.list.DerivativeStockWrapper;
import com.mt.trader.app.module.quote.list.RelevantDerivativeListActivity;
import com.mt.trader.app.module.quote.list.RelevantDerivativeQuickAdapter;
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuInfomationFragment;
import com.mt.trader.app.run.StartProgram;
import com.mt.trader.app.util.FragmentNavigator;
import com.mt.trader.app.module.webview.data.IWebData;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.quotation.list.model.RankSortConfig;
import com.nortevio.quotation.list.model.SortOrder;
import com.nortevio.quotation.list.rank.HSQuoteRankActivity;
import com.nortevio.quotation.list.rank.HSQuoteRankAdapter;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.stock.chart.ChartFragment;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.widget.KlineMarkView;
import com.nortevio.stock.chart.widget.LineTypeTab;
import com.sina.ggt.httpprovider.data.HSHotRankQuote;
import com.sina.ggt.httpprovider.data.quote.ReportProfitInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Data;
import stub.backend.Stocks;

/**
 * A stock opens its detail screen with its chart, quote panel and data tabs, the fund tab first (each order size's
 * inflow beside its outflow); the tabs wait for the stock's detail record, which picks the ETF tab set (its 分析 tab's
 * periods in a row); an HK stock's panel shows its float's shares and market value beside the totals. An A share's
 * 公告 tab shows its big events, its 简况 tab its figures by their labels and its managers, its 大单 tab the day's big
 * orders; an index's chart resizes its index chart when the screen turns, and closing the index ends its constituents'
 * quotes; an A share opened from the 沪深 rank list shows its name, code and
 * time in the title bar and its 日K bars; an A share's A/H bar opens its H share's page with its market badge and its
 * figures; the HSI opened while its quote is held shows that quote's price and figures, and its 资讯 tab lists the
 * index's news; a US stock opens with its time in New York; a future's 合约介绍 tab shows its last trade day; an HK warrant shows its panel and
 * its 相关衍生品 list; the HK indices' analysis fills its four sections, and its capital
 * rank screen lists the rows under their column heads. The program sets up once per process (NBApplication), so this
 * is the suite's only test that starts it.
 */
@RunWith(BackendRunner.class)
@Config(application = NBApplication.class)
public class QuotationDetailActivityTest {

    private static void collect(FragmentManager manager, List<Fragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            if (fragment.isAdded()) collect(fragment.getChildFragmentManager(), out);
        }
    }

    /** The detail fragment once its tabs are built (they wait for the detail record), within a few seconds. */
    private static HKUSQuotationDetailFragment awaitTabs(QuotationDetailActivity activity) {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HKUSQuotationDetailFragment && fragment.getView() != null
                        && ((ViewPager) fragment.getView().findViewById(R.id.view_page)).getAdapter() != null) {
                    ShadowLooper.idleMainLooper();
                    return (HKUSQuotationDetailFragment) fragment;
                }
            }
            Thread.yield();
        }
        throw new AssertionError("the detail screen built no tabs");
    }

    private static ActivityController<QuotationDetailActivity> start(String market, String symbol, String exchange, String name) {
        Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        stock.name = name;
        return start(QuotationDetailActivity.createIntent(RuntimeEnvironment.getApplication(), stock, "other"));
    }

    /** Opens the detail upright, as the manifest asks (the host leaves the requested orientation unspecified). */
    private static ActivityController<QuotationDetailActivity> start(Intent intent) {
        ActivityController<QuotationDetailActivity> controller = Robolectric.buildActivity(QuotationDetailActivity.class, intent);
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return controller.setup();
    }

    private static QuotationDetailActivity open(String market, String symbol, String name) {
        return start(market, symbol, null, name).get();
    }

    private static <T> T find(QuotationDetailActivity activity, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), fragments);
        for (Fragment fragment : fragments) if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    private static void idle() {
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
    }

    /** The texts of a view's text views, in order. */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (!(view instanceof ViewGroup)) return out;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
    }

    /** Turns the screen the way the chart's full-screen icon asks, and returns the index chart's height. */
    private static int turn(ActivityController<QuotationDetailActivity> controller, ChartFragment chart, String qualifier) {
        chart.getView().findViewById(R.id.chart_avg_view_container).findViewById(R.id.iv_full_screen).performClick();
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        return chart.getView().findViewById(R.id.chart_avg_kline_chart_view).getLayoutParams().height;
    }

    @Test
    public void stockEtfAndIndexScreensOpenWithTheirTabs() {
        StartProgram.actAsDevice();
        // a stock the back end has no record of: the tabs are built all the same
        QuotationDetailActivity activity = open("sh", "600000", "PFYH");
        awaitTabs(activity);

        List<Fragment> fragments = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), fragments);
        boolean detail = false, fund = false;
        for (Fragment fragment : fragments) {
            detail |= fragment instanceof HKUSQuotationDetailFragment && fragment.getView() != null;
            fund |= fragment instanceof HkUsQuoteFundFragment && fragment.getView() != null;
        }
        assertTrue(fragments.toString(), detail && fund);
        // the 资金 tab sets each order size's inflow and outflow side by side on its row
        View fundTab = find(activity, HkUsQuoteFundFragment.class).getView();
        View bigIn = fundTab.findViewById(R.id.tv_in_big), bigOut = fundTab.findViewById(R.id.tv_out_big);
        assertTrue(bigIn.getWidth() > 0 && bigIn.getTop() == bigOut.getTop() && bigOut.getLeft() > bigIn.getRight());

        // an HK ETF: its record marks it so, and it gets the ETF tabs (资金 分析 公告 简况)
        HKUSQuotationDetailFragment etf = awaitTabs(open("HKSE", "02800", "盈富基金"));
        PagerAdapter tabs = ((ViewPager) etf.getView().findViewById(R.id.view_page)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        assertEquals(Arrays.asList("资金", "分析", "公告", "简况"), titles);
        assertTrue(etf.isEtf());
        // an HK stock: its web tabs (简况, 财务) each load under their own tab's title
        HKUSQuotationDetailFragment tencent = awaitTabs(open("HKSE", "00700", "腾讯控股"));
        QuotationDetailBottomAdapter stockTabs = (QuotationDetailBottomAdapter) ((ViewPager) tencent.getView().findViewById(R.id.view_page)).getAdapter();
        assertEquals(Arrays.asList("资金", "资讯", "公告", "研报", "简况", "财务"), stockTabs.getTabTitles());
        for (int i = 4; i < 6; i++) {
            IWebData page = stockTabs.getItem(i).getArguments().getParcelable("web_data");
            assertEquals(stockTabs.getPageTitle(i), page.getTitle());
        }
        // the HK stock's pager adapter of the legacy page, given its titles and stock, pages them from its 资金 tab
        Stock tencentStock = new Stock();
        tencentStock.market = "HKSE";
        tencentStock.symbol = "00700";
        tencentStock.exchange = "HKEX";
        tencentStock.name = "腾讯控股";
        GGTQuotationAdapter legacyTabs = new GGTQuotationAdapter(tencent.getChildFragmentManager(), Arrays.asList("资金", "资讯"), tencentStock);
        assertEquals(2, legacyTabs.getCount());
        assertEquals("资讯", legacyTabs.getPageTitle(1).toString());
        assertTrue(legacyTabs.getItem(0) instanceof HkUsQuoteFundFragment);
        // an index's bottom pager adapter, given its titles and quote, pages them from the index's news
        Quotation sse = new Quotation();
        sse.code = "000001";
        sse.market = "sh";
        sse.name = "上证指数";
        IndexBottomPagerAdapter indexTabs = new IndexBottomPagerAdapter(tencent.getChildFragmentManager(), new String[] {"资讯", "概念", "板块"}, sse);
        assertEquals(3, indexTabs.getCount());
        assertEquals("板块", indexTabs.getPageTitle(2).toString());
        assertTrue(indexTabs.getItem(0) instanceof HkUsQuoteNewsFragment);
        // the 研报 tab's profit forecast table takes its years' rows under its header row
        ProfitPredictionAdapter forecasts = new ProfitPredictionAdapter(tencent.getActivity());
        forecasts.setDatas(Arrays.asList(new ReportProfitInfo(), new ReportProfitInfo()));
        assertEquals(3, forecasts.getItemCount());

        // the HK ETF's content above the bottom bar has its room (the buy/sell panel under it leaves it some)
        assertTrue(etf.getView().findViewById(R.id.scroll_view).getHeight() > 0);
        // its buy/sell panel's rows each show the level, the price and the volume on one line
        RecyclerView buys = etf.getView().findViewById(R.id.rc_buy);
        await(() -> buys.getChildCount() > 0);
        View level = buys.getChildAt(0);
        assertTrue(level.findViewById(R.id.tv_price).getLeft() >= level.findViewById(R.id.tv_tag).getRight()
                && level.findViewById(R.id.tv_volume).getLeft() >= level.findViewById(R.id.tv_price).getRight());
        // its 分析 tab's five periods lie side by side over the chart, each labelled
        ViewPager etfPager = etf.getView().findViewById(R.id.view_page);
        etfPager.setCurrentItem(titles.indexOf("分析"));
        idle();
        View periods = find((QuotationDetailActivity) etf.getActivity(), ETFAnalysisFragment.class).getView();
        TextView first = periods.findViewById(R.id.one), last = periods.findViewById(R.id.five);
        assertEquals("3个月", first.getText().toString());
        assertTrue(first.getTop() == last.getTop() && last.getLeft() >= first.getRight() && last.getWidth() > 0);
        // a period's line that comes back after another tab was picked is kept for its own period, not the picked one's
        ETFAnalysisFragment etfAnalysis = find((QuotationDetailActivity) etf.getActivity(), ETFAnalysisFragment.class);
        await(() -> !etfAnalysis.getThreeMonthData().isEmpty());
        int threeMonths = etfAnalysis.getThreeMonthData().size();
        periods.findViewById(R.id.two).performClick();
        first.performClick();
        await(() -> !etfAnalysis.getSixMonthData().isEmpty());
        assertEquals(threeMonths, etfAnalysis.getThreeMonthData().size());

        // an HK stock with fewer shares in float than issued (比亚迪股份): its panel, opened out, shows the float's
        // shares and market value, not the totals again
        QuotationDetailActivity byd = open("HKSE", "01211", "比亚迪股份");
        awaitTabs(byd);
        View bydPanel = find(byd, HKPankouFragment.class).getView();
        bydPanel.findViewById(R.id.rl_pankou_content).performClick();
        View bydContent = bydPanel.findViewById(R.id.rv_content);
        await(() -> {
            List<String> shown = texts(bydContent, new ArrayList<>());
            return shown.contains("总市值") && shown.get(shown.indexOf("总市值") + 2).endsWith("亿");
        });
        List<String> bydFigures = texts(bydContent, new ArrayList<>());
        assertEquals(bydFigures.toString(), "10.98亿股", bydFigures.get(bydFigures.indexOf("流通股本") + 2));
        String bydFloatValue = bydFigures.get(bydFigures.indexOf("流通市值") + 2);
        assertTrue(bydFigures.toString(), bydFloatValue.endsWith("亿") && !bydFloatValue.equals(bydFigures.get(bydFigures.indexOf("总市值") + 2)));

        // an A share's 公告 tab heads its announcements with the big events, each with its text
        QuotationDetailActivity moutai = start("sh", "600519", "SHA", "贵州茅台").get();
        HKUSQuotationDetailFragment moutaiDetail = awaitTabs(moutai);
        ViewPager pager = moutaiDetail.getView().findViewById(R.id.view_page);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) if ("公告".equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        idle();
        RecyclerView events = moutai.findViewById(R.id.recy);
        await(() -> events.getLayoutManager().findViewByPosition(0) != null);
        assertTrue(events.getAdapter().getItemCount() > 1);
        View row = events.getLayoutManager().findViewByPosition(0);
        assertEquals("股份回购", ((TextView) row.findViewById(R.id.title)).getText().toString());
        TextView content = row.findViewById(R.id.content).findViewById(R.id.expand_content_tv);
        assertTrue(content.getText().toString().startsWith("公司以集中竞价方式"));
        // the text spans its row: squeezed, every event runs past three lines, and the expandable text then sets its
        // text again before each frame, without end
        assertTrue(content.getWidth() > pager.getWidth() / 2);
        // its 简况 tab: each figure beside its label, the business mix's legend and the managers listed (no layout
        // manager came for these lists but the XML's)
        for (int i = 0; i < pager.getAdapter().getCount(); i++) if ("简况".equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        idle();
        View intro = find(moutai, HsIntroductionFragment.class).getView();
        RecyclerView managers = intro.findViewById(R.id.company_master_recycler_view);
        await(() -> managers.getChildCount() > 1 && ((RecyclerView) intro.findViewById(R.id.intro_recycler_view)).getChildCount() > 0);
        assertEquals(4, managers.getChildCount());
        View pe = intro.findViewById(R.id.tv_pe_ratio);
        View peLabel = ((ViewGroup) pe.getParent()).getChildAt(0);
        assertTrue(pe.getTop() == peLabel.getTop() && pe.getLeft() >= peLabel.getRight());
        // its 大单 tab lists the day's big orders (from the trades of the day)
        moutai.findViewById(R.id.tv_big_order).performClick();
        RecyclerView bigOrders = moutai.findViewById(R.id.rc_big_order);
        await(() -> bigOrders.getChildCount() > 1);
        assertTrue(bigOrders.isShown() && bigOrders.getChildCount() > 1);

        // an A share opened from the 沪深 rank list: the row gives the detail the plain code and its market
        RankSortConfig rise = new RankSortConfig();
        rise.setSortKey("px_change_rate");
        rise.setSortType(SortOrder.DES);
        HSQuoteRankActivity rank = Robolectric.buildActivity(HSQuoteRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HSQuoteRankActivity.class).putExtra("sortConfig", rise).putExtra("title", "涨幅榜")).setup().get();
        RecyclerView rankRows = rank.findViewById(R.id.recycler_view);
        await(() -> rankRows.getAdapter() != null && ((HSQuoteRankAdapter) rankRows.getAdapter()).getData().size() > 1);
        HSQuoteRankAdapter rankAdapter = (HSQuoteRankAdapter) rankRows.getAdapter();
        HSHotRankQuote moutaiRow = rankAdapter.getData().stream().filter(q -> q.getName().equals("贵州茅台")).findFirst().get();
        rankAdapter.getClickListener().invoke(moutaiRow);
        Intent moutaiIntent = Shadows.shadowOf(rank).getNextStartedActivity();
        Stock picked = moutaiIntent.getParcelableExtra("stock_key");
        assertEquals("600519 SH", picked.symbol + " " + picked.market);
        QuotationDetailActivity ranked = start(moutaiIntent).get();
        awaitTabs(ranked);
        // its title bar shows the name, the code and the quote's time
        View titleBar = ranked.findViewById(R.id.title_bar);
        await(() -> texts(titleBar, new ArrayList<>()).stream().anyMatch(s -> s.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        List<String> title = texts(titleBar, new ArrayList<>());
        assertTrue(title.toString(), title.contains("贵州茅台") && title.stream().anyMatch(s -> s.contains("600519"))
                && title.stream().anyMatch(s -> s.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        // its 日K draws the back end's daily bars (a window of them), not the one bar of the day
        ChartFragment moutaiChart = find(ranked, ChartFragment.class);
        await(() -> moutaiChart.getView().findViewById(R.id.tv_1d) != null);
        // its minute chart's 明细 rows each show time, price and volume on one line, under their heads
        await(() -> moutaiChart.getView().findViewById(R.id.tv_detail) != null);
        moutaiChart.getView().findViewById(R.id.tv_detail).performClick();
        RecyclerView ticks = moutaiChart.getView().findViewById(R.id.rc_detail);
        await(() -> ticks.getChildCount() > 0 && ticks.getChildAt(0).findViewById(R.id.tv_amount) != null);
        View tick = ticks.getChildAt(0);
        assertTrue(tick.findViewById(R.id.tv_amount).getTop() == tick.findViewById(R.id.tv_time).getTop()
                && tick.findViewById(R.id.tv_amount).getLeft() >= tick.findViewById(R.id.tv_price).getRight());
        // the line types lie side by side (stacked on one spot, only the top one took a tap)
        View dayTab = moutaiChart.getView().findViewById(R.id.tv_1d);
        assertTrue(dayTab.getWidth() > 0 && dayTab.getLeft() >= moutaiChart.getView().findViewById(R.id.tv_AVG2).getRight());
        dayTab.performClick();
        CombinedChart kline = moutaiChart.getView().findViewById(R.id.chart_module_kline_chart_view);
        await(() -> kline.getData() != null && kline.getData().getCandleData() != null && kline.getData().getCandleData().getEntryCount() > 1);
        assertTrue(kline.getData().getCandleData().getEntryCount() > 30);
        // a bar touched at the left shows its marker at the right: the marker spans the chart and its gravity places it
        KlineMarkView marker = moutaiChart.getView().findViewById(R.id.kline_mark_view);
        Entry firstBar = kline.getData().getCandleData().getDataSetByIndex(0).getEntryForIndex(0);
        marker.refreshContent(firstBar, new Highlight(firstBar.getX(), firstBar.getY(), 0));
        ShadowLooper.idleMainLooper();
        assertTrue(marker.findViewById(R.id.ll_marker_content).getLeft() > 0);
        // the minute tab's second tap opens its periods; the one picked there becomes the tab's period
        LineTypeTab minuteTab = moutaiChart.getView().findViewById(R.id.tv_5m);
        minuteTab.performClick();
        minuteTab.performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_15m).performClick();
        assertEquals(LineType.k15m, minuteTab.getLineType());

        // an index's chart sizes its index chart for the turned screen (46 dp across, 60 dp upright)
        ActivityController<QuotationDetailActivity> index = start("sh", "000001", "SHA", "上证指数");
        awaitTabs(index.get());
        ChartFragment chart = find(index.get(), ChartFragment.class);
        for (long end = System.currentTimeMillis() + 5000; chart.getView().findViewById(R.id.chart_avg_view_container) == null
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        assertEquals((int) Utils.convertDpToPixel(46), turn(index, chart, "+land"));
        assertEquals((int) Utils.convertDpToPixel(60), turn(index, chart, "+port"));
        // its 概念/板块 tabs subscribe their constituents (长江电力 is on no other screen here); closing the index
        // releases them, whether or not the tab was ever shown
        Stock constituent = new Stock();
        constituent.market = "sh";
        constituent.symbol = "600900";
        CacheEntry[] held = new CacheEntry[1];
        await(() -> (held[0] = SubscriptionCache.instance.getEntryForType(DynaQuotation.class, constituent)) != null
                && held[0].refCount > 0);
        assertTrue(held[0] != null && held[0].refCount > 0);
        index.pause().stop().destroy();
        assertTrue("refCount " + held[0].refCount, held[0].refCount <= 0);

        // an A share with an H share: the page that holds the A/H bar (in the detail's container, as the counterpart
        // page's own A/H bar puts it) offers 03968 at its price; a tap opens its page with its market badge and figures
        QuotationDetailActivity cmb = start("sh", "600036", "SHA", "招商银行").get();
        awaitTabs(cmb);
        FragmentNavigator.replaceFragmentInContainerWithTag(cmb.getSupportFragmentManager(),
                GGTQuotationFragment.Companion.newInstance(cmb.getIntent().getParcelableExtra("stock_key")), GGTQuotationFragment.TAG);
        await(() -> cmb.findViewById(R.id.tv_ah_price) != null && ((TextView) cmb.findViewById(R.id.tv_ah_price)).length() > 0
                && cmb.findViewById(R.id.ah_view).getHeight() > 0);
        cmb.findViewById(R.id.ah_view).performClick();
        idle();
        View hShare = find(cmb, IndividualFragmentNew.class).getView();
        assertTrue(texts(hShare.findViewById(R.id.title_bar), new ArrayList<>()).contains("招商银行(03968)"));
        assertTrue(((ImageView) hShare.findViewById(R.id.iv_market)).getDrawable() != null);
        List<String> figures = texts(hShare.findViewById(R.id.rv_content), new ArrayList<>());
        assertTrue(figures.toString(), figures.get(figures.indexOf("最\u2003高") + 2).matches("\\d+\\.\\d\\d"));

        // the HSI opened while its quote is held (as the 港股 index cards hold it): its panel shows the held price,
        // change and figures at once, with no push to follow when the market is shut
        Stock hsiStock = new Stock();
        hsiStock.market = "HKIDX";
        hsiStock.symbol = ".HSI";
        hsiStock.exchange = "HKEX";
        hsiStock.name = "恒生指数";
        QuoteRequests.buildSubscribeBatchForList(Collections.singletonList(hsiStock));
        await(() -> QuoteManager.getInstance().getCachedStock(hsiStock).dynaQuotation != null
                && QuoteManager.getInstance().getCachedStock(hsiStock).statistics != null);
        QuotationDetailActivity hsi = start("HKIDX", ".HSI", "HKEX", "恒生指数").get();
        awaitTabs(hsi);
        View hsiPanel = find(hsi, HKUSPanKouFragment.class).getView();
        List<String> hsiFigures = texts(hsiPanel.findViewById(R.id.rv_content), new ArrayList<>());
        assertTrue(hsiFigures.toString(), ((TextView) hsiPanel.findViewById(R.id.tv_current_price)).getText().toString().matches("[1-9]\\d*\\.\\d\\d")
                && ((TextView) hsiPanel.findViewById(R.id.tv_change_percent)).getText().toString().matches("[+-]?\\d+\\.\\d\\d%")
                && hsiFigures.get(hsiFigures.indexOf("昨\u2003收") + 2).matches("[1-9]\\d*\\.\\d\\d"));
        // its 资讯 tab (its page takes its base's list layout) lists the index's news
        RecyclerView hsiNews = find(hsi, HkUsIndexQuoteNewsFragment.class).getView().findViewById(R.id.recycler_view);
        await(() -> hsiNews.getChildCount() > 1);
        assertEquals("恒指午后升幅扩大，科技权重股领涨", ((TextView) hsiNews.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // a future's 合约介绍 tab shows its main contract's last trade day, from the contract's record
        HKUSQuotationDetailFragment gold = awaitTabs(start("COMEX", "GCmain", "FU", "黄金").get());
        ViewPager goldTabs = gold.getView().findViewById(R.id.view_page);
        for (int i = 0; i < goldTabs.getAdapter().getCount(); i++) {
            if ("合约介绍".equals(goldTabs.getAdapter().getPageTitle(i))) goldTabs.setCurrentItem(i);
        }
        idle();
        View terms = find((QuotationDetailActivity) gold.getActivity(), FuInfomationFragment.class).getView();
        await(() -> texts(terms, new ArrayList<>()).stream().anyMatch(s -> s.matches("\\d{4}年\\d\\d月\\d\\d日")));
        List<String> termRows = texts(terms, new ArrayList<>());
        assertTrue(termRows.toString(), termRows.contains("最后交易日")
                && termRows.stream().anyMatch(s -> s.matches("\\d{4}年\\d\\d月\\d\\d日")));

        // a US stock opens with its panel, its pre- or after-hours minutes among them
        HKUSQuotationDetailFragment apple = awaitTabs(start("NASDAQ", "AAPL", "US", "苹果").get());
        assertTrue(apple.getView().findViewById(R.id.scroll_view).getHeight() > 0);
        // its title bar gives the quote's time in New York, as its 美东 says
        Stock appleKey = new Stock();
        appleKey.market = "NASDAQ";
        appleKey.symbol = "AAPL";
        SimpleDateFormat newYork = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault());
        newYork.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        View appleTitle = apple.getView().findViewById(R.id.title_bar);
        BooleanSupplier newYorkTime = () -> {
            Stock now = QuoteManager.getInstance().getCachedStock(appleKey);
            return now != null && now.dynaQuotation != null && texts(appleTitle, new ArrayList<>())
                    .contains(newYork.format(new Date(now.dynaQuotation.time * 1000)) + " 美东");
        };
        await(newYorkTime);
        assertTrue(texts(appleTitle, new ArrayList<>()).toString(), newYorkTime.getAsBoolean());

        // an HK warrant: its panel shows its price from the socket, its terms and underlying from the back end, and its
        // 相关衍生品 button lists the underlying's warrants (itself and its sibling), most traded first, with their expiries
        QuotationDetailActivity warrant = open("HKQZ", "18273", "腾讯摩通四零购A");
        awaitTabs(warrant);
        View panel = find(warrant, HKDerivativePankouFragment.class).getView();
        await(() -> "腾讯控股".equals(((TextView) panel.findViewById(R.id.tv_related_stock_name)).getText().toString())
                && warrantPrice("18273").equals(((TextView) panel.findViewById(R.id.tv_current_price)).getText().toString()));
        List<String> shown = texts(panel, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("腾讯控股")
                && shown.get(shown.indexOf("有效杠杆") + 2).matches("\\d+\\.\\d\\d"));
        TextView button = warrant.findViewById(R.id.bottom_layout).findViewWithTag(10);
        assertEquals("相关衍生品", button.getText().toString());
        button.performClick();
        Intent list = Shadows.shadowOf(warrant).getNextStartedActivity();
        RelevantDerivativeListActivity derivatives = Robolectric.buildActivity(RelevantDerivativeListActivity.class, list).setup().get();
        RecyclerView rows = derivatives.findViewById(R.id.recycler_view);
        await(() -> ((RelevantDerivativeQuickAdapter) rows.getAdapter()).getData().size() > 0);
        List<String> listed = new ArrayList<>();
        for (DerivativeStockWrapper item : ((RelevantDerivativeQuickAdapter) rows.getAdapter()).getData()) {
            listed.add(item.getStock().symbol + " " + item.getName() + " " + item.getExpireDay());
        }
        assertEquals(Arrays.asList("18273 腾讯摩通四零购A " + Data.date(120, "yyyy-MM-dd"),
                "21735 腾讯瑞银四八购A " + Data.date(210, "yyyy-MM-dd")), listed);
        await(() -> texts(rows, new ArrayList<>()).containsAll(Arrays.asList(warrantPrice("18273"), warrantPrice("21735"))));
        // its columns are headed
        assertTrue(texts(derivatives.findViewById(R.id.ll_tag_container), new ArrayList<>()).containsAll(Arrays.asList("名称", "最新价", "到期日")));

        // the HK indices' analysis (盘面解析) fills its four sections from the back end: the HK stocks' rise/fall
        // counts, the three indices' capital flow with its chart, the capital and the main-force ranks
        QuotationAnalysisActivity analysis = Robolectric.buildActivity(QuotationAnalysisActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), QuotationAnalysisActivity.class).putExtra("indexType", "indexHk")).setup().get();
        ViewGroup chartContainer = analysis.findViewById(R.id.lineChart_container);
        RecyclerView capital = analysis.findViewById(R.id.ll_capital_container).findViewById(R.id.recycler_view);
        RecyclerView mainForce = analysis.findViewById(R.id.rank_recycler_view);
        await(() -> chartContainer.getChildCount() > 0 && capital.getAdapter().getItemCount() > 0
                && mainForce.getAdapter().getItemCount() > 0);
        int[] counts = new int[3];
        int[] ids = {R.id.tv_up_count, R.id.tv_flat_count, R.id.tv_down_count};
        for (int i = 0; i < 3; i++) counts[i] = Integer.parseInt(((TextView) analysis.findViewById(ids[i])).getText().toString());
        assertEquals(16, counts[0] + counts[1] + counts[2]);
        assertEquals("恒生指数", ((TextView) analysis.findViewById(R.id.tv_index1)).getText().toString());
        assertTrue(((TextView) analysis.findViewById(R.id.tv_index1_count)).getText().length() > 0);
        assertEquals(10, ((BaseQuickAdapter<?, ?>) capital.getAdapter()).getData().size());
        assertEquals(10, ((BaseQuickAdapter<?, ?>) mainForce.getAdapter()).getData().size());
        // the capital section's head opens its rank screen: the column heads side by side over the rows, which fill
        // the room left as the content of their progress view
        analysis.findViewById(R.id.ll_capital_container).findViewById(R.id.cl_rank_root).performClick();
        QuotationAnalysisRankActivity capitalRank = Robolectric.buildActivity(QuotationAnalysisRankActivity.class,
                Shadows.shadowOf(analysis).getNextStartedActivity()).setup().get();
        RecyclerView rankList = capitalRank.findViewById(R.id.recycler_view_capital);
        await(() -> rankList.getChildCount() > 0);
        assertTrue(FindNewsTest.within(rankList, R.id.progressContent_capital) && rankList.getHeight() > 0);
        int[] name = new int[2], price = new int[2];
        capitalRank.findViewById(R.id.tv_name_capital).getLocationInWindow(name);
        capitalRank.findViewById(R.id.tv_new_price).getLocationInWindow(price);
        assertTrue(name[1] == price[1] && price[0] > name[0]);
    }

    /** A warrant's price as the back end quotes it now (during a session it moves with the minute). */
    private static String warrantPrice(String code) {
        return String.format(Locale.US, "%.3f", Stocks.price("HKQZ", code, Data.now()));
    }
}
