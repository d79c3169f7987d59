package com.nortevio.quotation.list;

import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static com.nortevio.quotation.list.MarketListChecks.assertBeside;
import static com.nortevio.quotation.list.MarketListChecks.assertPlatesUnder;
import static com.nortevio.quotation.list.MarketListChecks.assertRankRows;
import static com.nortevio.quotation.list.MarketListChecks.withinOneMinute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.nortevio.quotation.R;
import com.nortevio.quotation.list.etf.ETFDelegateVm;
import com.nortevio.quotation.list.etf.QuoteEtfListActivity;
import com.nortevio.quotation.list.etf.home.ETFGGFragment;
import com.nortevio.quotation.list.gm.GGQuoteListFragment;
import com.nortevio.quotation.list.model.PlateQuote;
import com.nortevio.quotation.list.model.PlateType;
import com.nortevio.quotation.list.model.QuoteCategory;
import com.nortevio.quotation.list.model.RankCategory;
import com.nortevio.quotation.list.model.SimpleQuote;
import com.nortevio.quotation.list.model.SortOrder;
import com.nortevio.quotation.list.rank.PlateRankRepository;
import com.nortevio.quotation.list.rank.QuoteRankActivity;
import com.nortevio.quotation.list.rank.RankListRepository;
import com.nortevio.quotation.list.rank.RankPageLoader;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.EtfOverviewDistribution;
import com.sina.ggt.httpprovider.data.GMIndustryPlate;
import com.sina.ggt.httpprovider.data.GstockPxPr;
import com.sina.ggt.httpprovider.data.etf.ETFInfoData;
import com.sina.ggt.httpprovider.data.etf.ETFTopData;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Stocks;

/**
 * The 港股 and ETF pages of the market tab against the back end: the 港股 page's plates and ranks, main-board and GEM
 * ranks and their full screens, hot and industry plates with their "more" lists and members, the ETF leaders,
 * distribution, plate lists (reloaded every 10 s), the star-ETF rank, the ETF page's cards and plate grids and
 * a plate's list.
 */
@RunWith(BackendRunner.class)
@Config(application = MarketListApp.class)
public class HkMarketListsTest {

    private static void assertOrdered(List<SimpleQuote> quotes, boolean ascending) {
        for (int i = 1; i < quotes.size(); i++) {
            double a = quotes.get(i - 1).getPercent();
            double b = quotes.get(i).getPercent();
            assertTrue(quotes.get(i).getName(), ascending ? a <= b : a >= b);
        }
    }

    /** The HK instruments of a type in the back end's data (read as text: its JSON classes are not the sandbox's). */
    private static long count(String type) {
        return ((List<?>) Stocks.all()).stream().map(String::valueOf)
                .filter(s -> s.contains("\"market\":\"HKSE\"") && s.contains("\"type\":\"" + type + "\"")).count();
    }

    @Test
    public void boardRanks() {
        // the lists are taken one after another and ordered by change, which moves minute by minute
        withinOneMinute(() -> {
            List<SimpleQuote> main = new RankListRepository().loadRank(RankCategory.MAIN, false).toBlocking().first().get(0);
            assertEquals(Math.min(20, count("stock") - 3), main.size());
            assertOrdered(main, false);
            for (SimpleQuote quote : main) assertFalse(quote.getCode().startsWith("08"));
            List<SimpleQuote> gem = new RankListRepository().loadRank(RankCategory.GEM, false).toBlocking().first().get(0);

            // the full screens: GEM ascending, main board descending, every stock once
            List<SimpleQuote> gemUp = new RankPageLoader().fetchRankList(PlateType.GG_CY, "percent", SortOrder.ASC, 0, 250, "")
                    .toBlocking().first();
            assertEquals(3, gemUp.size());
            assertOrdered(gemUp, true);
            assertEquals(gem.get(0).getName(), gemUp.get(2).getName());
            List<SimpleQuote> board = new RankPageLoader().fetchRankList(PlateType.GG_ZB, "percent", SortOrder.DES, 0, 250, "")
                    .toBlocking().first();
            assertEquals(count("stock") - 3, board.size());
            assertOrdered(board, false);
            assertEquals(main.get(0).getName(), board.get(0).getName());
            assertTrue(new RankPageLoader().fetchRankList(PlateType.GG_ZB, "percent", SortOrder.DES, 1, 250, "")
                    .toBlocking().first().isEmpty());
        });
        // the main board's full screen (全部榜单) shows its rows under the column heads, a row on a line
        assertRankRows(Robolectric.buildActivity(QuoteRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuoteRankActivity.class).putExtra("title", "主板").putExtra("rankPage", PlateType.GG_ZB)).setup().get());
    }

    @Test
    public void pageShowsPlatesAndRanks() {
        // the page's list and the expected one are taken one after another, ordered by change
        withinOneMinute(() -> {
            View page = MarketListApp.showPage(new GGQuoteListFragment(), "热门板块");
            List<PlateQuote> hot = new PlateRankRepository().fetchRankList(QuoteCategory.GG_HOT, "price", SortOrder.DES, 1, 20, "")
                    .toBlocking().first();
            List<String> shown = assertPlatesUnder(page, "热门板块", hot, 3);
            assertTrue(shown.toString(), shown.contains("恒生指数") && shown.contains("行业板块") && shown.contains("全部榜单"));
            // a pushed index: its card's change, in the colour of its sign, stands on a background of another colour
            Stock hsi = new Stock();
            hsi.name = "恒生指数";
            hsi.symbol = ".HSI";
            hsi.market = "HKIDX";
            hsi.dynaQuotation = new DynaQuotation();
            hsi.dynaQuotation.lastPrice = 23456.78;
            hsi.statistics = new Stock.Statistics();
            hsi.statistics.preClosePrice = 19865.42;
            EventBus.getDefault().post(new StockUpdateEvent(hsi, StockUpdateEvent.DYNA));
            View card = ((ViewGroup) page.findViewById(R.id.ll_item_container)).getChildAt(6);
            TextView change = card.findViewById(R.id.tv_stock_profit);
            awaitWithClockStill(() -> change.getText().toString().endsWith("%"));
            assertEquals("+18.08%", change.getText().toString());
            assertNotEquals(((GradientDrawable) card.getBackground()).getColor().getDefaultColor(), change.getCurrentTextColor());
        });
    }

    @Test
    public void hotAndIndustryPlates() {
        // plates and members are taken one after another, their changes and prices move minute by minute
        withinOneMinute(() -> {
            List<PlateQuote> hot = new PlateRankRepository().fetchRankList(QuoteCategory.GG_HOT, "price", SortOrder.DES, 1, 20, "")
                    .toBlocking().first();
            assertEquals(5, hot.size());
            for (int i = 1; i < hot.size(); i++) assertTrue(hot.get(i - 1).getRate() >= hot.get(i).getRate());
            // a plate's change is its members' mean, its leader the first of them
            PlateQuote internet = hot.stream().filter(p -> p.getCode().equals("HKHOT001")).findFirst().get();
            List<SimpleQuote> members = new RankPageLoader().fetchRankList(PlateType.GG_PLATE_COMPONENT, "percent", SortOrder.DES, 0, 15, "HKHOT001")
                    .toBlocking().first();
            assertEquals(4, members.size());
            assertOrdered(members, false);
            assertEquals(members.stream().mapToDouble(SimpleQuote::getPercent).average().getAsDouble(), internet.getRate(), 0.01);
            assertEquals(members.get(0).getName(), internet.getTopName());

            List<PlateQuote> industries = new PlateRankRepository().fetchRankList(QuoteCategory.GG_INDUSTRY, "", SortOrder.ASC, 1, 20, "")
                    .toBlocking().first();
            List<PlateQuote> leaders = new PlateRankRepository().fetchRankList(QuoteCategory.GG_INDUSTRY, "", SortOrder.DES, 1, 20, "")
                    .toBlocking().first();
            assertEquals(5, industries.size());
            assertEquals(leaders.get(4).getName(), industries.get(0).getName());

            // the members of 资讯科技业 by price, four a page, pages from 1
            List<SimpleQuote> first = new RankPageLoader().fetchRankList(PlateType.GG_INDUSTRY, "LastPrice", SortOrder.DES, 1, 4, "HKIND10")
                    .toBlocking().first();
            List<SimpleQuote> second = new RankPageLoader().fetchRankList(PlateType.GG_INDUSTRY, "LastPrice", SortOrder.DES, 2, 4, "HKIND10")
                    .toBlocking().first();
            assertEquals(4, first.size());
            assertEquals("腾讯控股", first.get(0).getName());
            assertEquals(2, second.size());
            assertTrue(first.get(3).getPrice() >= second.get(0).getPrice());
            assertEquals("星岛创科", second.get(1).getName());
        });
    }

    @Test
    public void usIndustryRowOpensTheUsPlateMembers() {
        View page = MarketListApp.showPage(new GGQuoteListFragment(), "行业板块");
        RecyclerView list = page.findViewById(R.id.ll_industry_container).findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<GMIndustryPlate, BaseViewHolder> adapter = (BaseQuickAdapter<GMIndustryPlate, BaseViewHolder>) list.getAdapter();
        // an industry whose leading stock trades in New York
        adapter.setNewData(new ArrayList<>(Collections.singletonList(new GMIndustryPlate("软件服务", "12", "US", "USIND01", 0.012,
                new GstockPxPr("微软", "NASDAQ", "US", "", 420.5, 0.012, 415.5)))));
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuoteRankActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PlateType.MG_PLATE_COMPONENT, opened.getSerializableExtra("rankPage"));
        assertEquals("USIND01", opened.getStringExtra("extra"));
    }

    @Test
    public void etfPage() {
        // the leaders, counts and plate lists are taken one after another, their changes move minute by minute
        withinOneMinute(() -> {
            ETFTopData tops = HttpApiFactory.getQuoteApi().getHKETFTopData().toBlocking().first().data;
            assertEquals("03033", tops.getVolumeTopstock().getSymbol());
            assertEquals("03033", tops.getTurnoverRateTopstock().getSymbol());
            EtfOverviewDistribution counts = HttpApiFactory.getQuoteApi().getEtfOverviewDistribution("HKSE").toBlocking().first().data;
            assertEquals(count("etf"), counts.getRiseCount() + counts.getFlatCount() + counts.getFallCount());

            // ETFDelegate's lists, loaded at once when visible and again every 10 s
            ETFDelegateVm vm = new ETFDelegateVm();
            int[] areaLoads = {0};
            vm.getAreaList().observeForever(list -> areaLoads[0]++);
            vm.onUserVisible(true);
            awaitWithClockStill(() -> vm.getPropertyList().getValue() != null && areaLoads[0] > 0);
            List<ETFInfoData> area = vm.getAreaList().getValue();
            assertNotNull(area);
            assertEquals(2, area.size());
            List<ETFInfoData> property = vm.getPropertyList().getValue();
            assertEquals("黄金", property.get(0).getPlatename());
            assertEquals("02840", property.get(0).getStock().get(0).getSymbol());
            assertEquals(1, areaLoads[0]);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            awaitWithClockStill(() -> areaLoads[0] > 1);
            assertEquals(2, areaLoads[0]);
            vm.onUserInvisible(false);
            // every HK ETF sits in one plate: the leader and the fallers agree with the lists
            List<ETFInfoData.InfoStock> etfs = new java.util.ArrayList<>();
            for (List<ETFInfoData> plates : java.util.Arrays.asList(area, vm.getIndustryList().getValue(), property)) {
                for (ETFInfoData plate : plates) etfs.addAll(plate.getStock());
            }
            assertEquals(count("etf"), etfs.size());
            ETFInfoData.InfoStock best = etfs.stream().max(java.util.Comparator.comparingDouble(ETFInfoData.InfoStock::getPxChangeRate)).get();
            assertEquals(best.getSymbol(), tops.getPxChangeRateTopstock().getSymbol());
            assertEquals(etfs.stream().filter(e -> e.getPxChangeRate() < 0).count(), counts.getFallCount());

            // the US ETF page asks the same of its own ETFs and plates (lever in place of area)
            assertEquals("TQQQ", HttpApiFactory.getQuoteApi().getUSETFTopData().toBlocking().first().data.getVolumeTopstock().getSymbol());
            assertEquals("TQQQ", HttpApiFactory.getQuoteApi().getUSETFInfoData("lever").toBlocking().first().data.get(0).getStock().get(0).getSymbol());
            assertEquals("SPY", HttpApiFactory.getQuoteApi().getUsETFQuoteList("USETF02", "volume", 0, 0, 20).toBlocking().first().data.get(0).getSymbol());

            List<SimpleQuote> stars = new RankListRepository().loadRank(RankCategory.GGSTAR, false).toBlocking().first().get(0);
            assertEquals(6, stars.size());
            assertOrdered(stars, false);
        });

        // the page: the leaders' cards side by side in their progress view, the asset plates' grid under its title
        View page = MarketListApp.showPage(new ETFGGFragment(), "涨幅最高");
        View first = page.findViewById(R.id.item_view_one);
        assertTrue(MarketListChecks.isInside(first, ProgressContent.class));
        assertBeside(first, page.findViewById(R.id.item_view_two));
        RecyclerView grid = page.findViewById(R.id.first_grid);
        awaitWithClockStill(() -> grid.getChildCount() > 0);
        View title = page.findViewById(R.id.first_title);
        int[] at = new int[2];
        int[] titleAt = new int[2];
        grid.getLocationOnScreen(at);
        title.getLocationOnScreen(titleAt);
        assertTrue(grid.getChildCount() > 0 && at[1] >= titleAt[1] + title.getHeight());

        // a plate's list (黄金): its ETF's row in the progress view, the price right of the name
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), QuoteEtfListActivity.class)
                .putExtra("plateCode", "HKETF05").putExtra("isHK", true).putExtra("title", "资产-黄金");
        View screen = Robolectric.buildActivity(QuoteEtfListActivity.class, intent).setup().get().getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        awaitWithClockStill(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("02840", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertTrue(MarketListChecks.isInside(list, ProgressContent.class));
        assertBeside(row.findViewById(R.id.tv_name), row.findViewById(R.id.tv_price));
    }
}
