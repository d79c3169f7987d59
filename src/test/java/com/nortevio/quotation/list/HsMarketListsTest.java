/*
 * Checks the 沪深 market lists by calling the plate and rank loaders and the quote APIs directly and
 * comparing their answers with one another. A plate's change is checked against its members' mean,
 * a later page against an offset into the full list, and one rank against another rank or against
 * the distribution counts. Most checks run inside withinOneMinute, because the compared calls are
 * made one after another. Screen checks build the fragment or activity and hand it to the
 * MarketListChecks helpers. The stock-cloud presenters get a recording view, and the test reads
 * the map it fills by view method name.
 */
package com.nortevio.quotation.list;

import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static com.nortevio.quotation.list.MarketListChecks.assertPlatesUnder;
import static com.nortevio.quotation.list.MarketListChecks.assertRankRows;
import static com.mt.trader.app.run.BackendAnswers.recording;
import static com.nortevio.quotation.list.MarketListChecks.withinOneMinute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.quotation.list.hs.HSQuoteListFragment;
import com.nortevio.quotation.list.model.PlateQuote;
import com.nortevio.quotation.list.model.PlateType;
import com.nortevio.quotation.list.model.QuoteCategory;
import com.nortevio.quotation.list.model.RankSortConfig;
import com.nortevio.quotation.list.model.SimpleQuote;
import com.nortevio.quotation.list.model.SortOrder;
import com.nortevio.quotation.list.rank.HSQuoteRankActivity;
import com.nortevio.quotation.list.rank.PlateRankRepository;
import com.nortevio.quotation.list.rank.RankPageLoader;
import com.nortevio.quotation.stockcloud.StockCloudPresenter;
import com.nortevio.quotation.stockcloud.StockCloudView;
import com.nortevio.quotation.stockcloud.detail.StockCloudDetailPresenter;
import com.nortevio.quotation.stockcloud.detail.StockCloudDetailView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.BKFinance;
import com.sina.ggt.httpprovider.data.BKFinanceRequest;
import com.sina.ggt.httpprovider.data.BKFinanceResult;
import com.sina.ggt.httpprovider.data.HSRankQuote;
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest;
import com.sina.ggt.httpprovider.data.NewHSHotRank;
import com.sina.ggt.httpprovider.data.NewHSHotRankQuote;
import com.sina.ggt.httpprovider.data.OverviewDistribution;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockCloudPlateDetailRankModel;
import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The 沪深 page of the market tab against the back end: the page's plate lists, plate members, the fund-flow groups,
 * the rise/fall distribution, the six rank pages and HSQuoteRankActivity's sorts, and the stock cloud of plates and
 * of a plate's stocks.
 */
@RunWith(BackendRunner.class)
@Config(application = MarketListApp.class)
public class HsMarketListsTest {

    /**
     * Checks the BK_HY and BK_GN plate ranks and the members of BK0900. Page indexes here count
     * from 0.
     */
    @Test
    public void plateRanksAndMembers() {
        // plates and members are taken one after another, their changes move minute by minute
        withinOneMinute(() -> {
            // BKPlateRankActivity's 行业 tab, both directions
            List<PlateQuote> down = new PlateRankRepository().fetchRankList(QuoteCategory.BK_HY, "", SortOrder.DES, 0, 20, "")
                    .toBlocking().first();
            List<PlateQuote> up = new PlateRankRepository().fetchRankList(QuoteCategory.BK_HY, "", SortOrder.ASC, 0, 20, "")
                    .toBlocking().first();
            assertEquals(10, down.size());
            assertTrue(down.stream().anyMatch(p -> p.getName().equals("半导体") && p.getTopName().equals("中芯国际")));
            // Reversing the order must bring the descending list's last plate to the front:
            // down.get(9) is up.get(0).
            assertEquals(down.get(down.size() - 1).getName(), up.get(0).getName());
            for (int i = 1; i < down.size(); i++) assertTrue(down.get(i - 1).getRate() >= down.get(i).getRate());
            // the 概念 tab, second page of 4
            List<PlateQuote> concepts = new PlateRankRepository().fetchRankList(QuoteCategory.BK_GN, "", SortOrder.DES, 0, 20, "")
                    .toBlocking().first();
            // Page index 1 with size 4 skips the first four of the seven concepts, so it holds
            // indexes 4, 5 and 6. That gives three plates, and the first must equal
            // concepts.get(4).
            List<PlateQuote> second = new PlateRankRepository().fetchRankList(QuoteCategory.BK_GN, "", SortOrder.DES, 1, 4, "")
                    .toBlocking().first();
            assertEquals(7, concepts.size());
            assertEquals(3, second.size());
            assertEquals(concepts.get(4).getName(), second.get(0).getName());

            // the members of 新能源车 by change: the plate's change is their mean, its leader the first
            List<SimpleQuote> members = new RankPageLoader().fetchRankList(PlateType.BK_PLATE_COMPONENT, "", SortOrder.DES, 0, 50, "BK0900")
                    .toBlocking().first();
            assertEquals(2, members.size());
            assertEquals("SZ", members.get(0).getExchange());
            assertTrue(members.get(0).getPercent() >= members.get(1).getPercent());
            PlateQuote plate = concepts.stream().filter(p -> p.getCode().equals("BK0900")).findFirst().get();
            // With two members the mean is their sum halved. The tolerance of 0.01 allows for the
            // plate's rate being rounded.
            assertEquals((members.get(0).getPercent() + members.get(1).getPercent()) / 2, plate.getRate(), 0.01);
            assertEquals(members.get(0).getName(), plate.getTopName());
            // An unknown plate code must yield an empty list rather than an error.
            assertTrue(new RankPageLoader().fetchRankList(PlateType.BK_PLATE_COMPONENT, "", SortOrder.DES, 0, 50, "BK9999")
                    .toBlocking().first().isEmpty());
        });
    }

    @Test
    public void pageShowsPlatesAndRanks() {
        // the page's list and the expected one are taken one after another, ordered by change
        withinOneMinute(() -> {
            // showPage is given the heading 行业板块. assertPlatesUnder then matches the six plates
            // under it with the first six of BK_HY descending and returns the texts found on the
            // page.
            View page = MarketListApp.showPage(new HSQuoteListFragment(), "行业板块");
            List<PlateQuote> industries = new PlateRankRepository().fetchRankList(QuoteCategory.BK_HY, "", SortOrder.DES, 0, 6, "")
                    .toBlocking().first();
            List<String> shown = assertPlatesUnder(page, "行业板块", industries, 6);
            // The other section titles and the delay notice must appear among those returned
            // texts.
            assertTrue(shown.toString(), shown.contains("概念板块") && shown.contains("地区板块") && shown.contains("行情数据延时15分钟"));
            assertTrue(shown.toString(), shown.contains("上证指数"));
        });
    }

    /**
     * Unlike the other tests, this one is not wrapped in withinOneMinute, and it asserts exact
     * figures for the top plate.
     */
    @Test
    public void fundFlowGroups() {
        Result<BKFinanceResult> home = HttpApiFactory.getQuoteListApi().getFinanceRank(new BKFinanceRequest(0, 1000001, 2, 0, 0, 15))
                .toBlocking().first();
        // Each of the three groups pairs a name with its plates. The first group is read as the
        // industries.
        assertEquals(3, home.data.list.size());
        Pair<String, List<BKFinance>> industries = home.data.list.get(0);
        assertEquals(6, industries.getSecond().size());
        assertEquals("半导体", industries.getSecond().get(0).getSecurityName());
        // The top plate's formatted main inflow is compared almost exactly, to 1e-9. The sixth
        // plate only needs a negative net main inflow.
        assertEquals(8.5, industries.getSecond().get(0).getFormatMainIn(), 1e-9);
        assertTrue(industries.getSecond().get(5).getNetMainIn() < 0);
    }

    @Test
    public void ranksAndDistribution() {
        // the ranks and counts are taken one after another, their prices and changes move minute by minute
        withinOneMinute(() -> {
            // HSQuoteRankActivity: each column both ways, pages from 1
            for (String field : FIELDS) {
                // Order 1 must give non-increasing values and order 0 non-decreasing ones, as the
                // check in the inner loop requires.
                for (int order = 0; order <= 1; order++) {
                    // The three markets hold twelve quotes in all, and page 1 of size 20 returns
                    // every one of them. So each sort is checked over the whole set.
                    NewHSHotRank rank = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA,XSHE.ESA,XSHG.KSH", field, order, 1, 20)
                            .toBlocking().first().data;
                    assertEquals(12, rank.getTotal());
                    assertEquals(12, rank.getStocks().size());
                    for (int i = 1; i < rank.getStocks().size(); i++) {
                        double a = value(rank.getStocks().get(i - 1), field);
                        double b = value(rank.getStocks().get(i), field);
                        assertTrue(field + " " + order, order == 1 ? a >= b : a <= b);
                    }
                }
            }
            // Leaving out XSHG.KSH drops the total to 11. Page 2 of size 5 therefore starts at
            // index 5 of this full list, with pages counted from 1.
            List<NewHSHotRankQuote> all = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA,XSHE.ESA", "px_change_rate", 1, 1, 20)
                    .toBlocking().first().data.getStocks();
            NewHSHotRank second = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA,XSHE.ESA", "px_change_rate", 1, 2, 5)
                    .toBlocking().first().data;
            assertEquals(11, second.getTotal());
            assertEquals(5, second.getStocks().size());
            assertEquals(all.get(5).getProd_name(), second.getStocks().get(0).getProd_name());
            // Each change rate is recomputed as (last − preClose) / preClose × 100. For example,
            // last 11 and preClose 10 give 10, which must match to 0.001.
            for (NewHSHotRankQuote quote : all) {
                double last = Double.parseDouble(quote.getLast_px());
                double preClose = Double.parseDouble(quote.getPreclose_px());
                assertEquals(quote.getProd_name(), (last - preClose) / preClose * 100, Double.parseDouble(quote.getPx_change_rate()), 0.001);
            }
            // XSHG.KSH alone holds one quote, 688981.
            NewHSHotRank star = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.KSH", "px_change_rate", 1, 1, 15).toBlocking().first().data;
            assertEquals(1, star.getTotal());
            assertEquals("688981", star.getStocks().get(0).getMarket_Symbol());
            // A pe_rate sort is refused through the Result's success flag. The blocking call does
            // not throw.
            Result<NewHSHotRank> refused = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA", "pe_rate", 1, 1, 15).toBlocking().first();
            assertFalse(refused.isSuccess());

            // the 沪深 page's rank pages agree with the rank screen: volume ratio itself, change as a fraction
            List<NewHSHotRankQuote> byVolume = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA,XSHE.ESA,XSHG.KSH", "vol_ratio", 1, 1, 20)
                    .toBlocking().first().data.getStocks();
            // This request is compared with the descending vol_ratio rank. Its code is the
            // exchange symbol followed by the market symbol, and its rate is the volume ratio
            // unchanged.
            List<HSRankQuote> volume = HttpApiFactory.getQuoteListApi().getHSStockRank(new HSRankQuoteRequest(1000004, 0))
                    .toBlocking().first().data.getDatas();
            assertEquals(10, volume.size());
            assertEquals(byVolume.get(0).getExchange_Symbol() + byVolume.get(0).getMarket_Symbol(), volume.get(0).getSecurityCode());
            assertEquals(Double.parseDouble(byVolume.get(0).getVol_ratio()), volume.get(0).getRate(), 0.001);
            List<NewHSHotRankQuote> byChange = HttpApiFactory.getQuoteApi().getNewHSHotRank("XSHG.ESA,XSHE.ESA,XSHG.KSH", "px_change_rate", 0, 1, 20)
                    .toBlocking().first().data.getStocks();
            // This rank is compared with the ascending change rank and gives rates as fractions. A
            // change of −2.5 therefore appears as −0.025.
            List<HSRankQuote> fall = HttpApiFactory.getQuoteListApi().getHSStockRank(new HSRankQuoteRequest(1101, 1))
                    .toBlocking().first().data.getDatas();
            assertEquals(byChange.get(0).getProd_name(), fall.get(0).getSecurityName());
            assertEquals(Double.parseDouble(byChange.get(0).getPx_change_rate()) / 100, fall.get(0).getRate(), 0.0001);

            // the rise/fall distribution counts the same changes
            OverviewDistribution counts = HttpApiFactory.getQuoteListApi().getOverviewHKDistribution().toBlocking().first().data;
            // Rise and fall equal the positive and negative changes among the twelve quotes. Flat
            // must make up the rest, so the three counts add to 12.
            assertEquals(byChange.stream().filter(q -> Double.parseDouble(q.getPx_change_rate()) > 0).count(), counts.getRiseCount());
            assertEquals(byChange.stream().filter(q -> Double.parseDouble(q.getPx_change_rate()) < 0).count(), counts.getFallCount());
            assertEquals(12, counts.getRiseCount() + counts.getFlatCount() + counts.getFallCount());
        });
        // the rank screen shows its rows under the column heads, a row on a line
        RankSortConfig rise = new RankSortConfig();
        // The activity takes its sort as a RankSortConfig extra: change rate, descending.
        rise.setSortKey("px_change_rate");
        rise.setSortType(SortOrder.DES);
        assertRankRows(Robolectric.buildActivity(HSQuoteRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HSQuoteRankActivity.class).putExtra("sortConfig", rise)).setup().get());
    }

    @Test
    public void stockCloud() {
        // plates and members are taken one after another, their changes move minute by minute
        withinOneMinute(() -> {
            Map<String, Object[]> plates = new HashMap<>();
            // loadRank(2, 5) delivers the plates through the view later. The recorded showRankList
            // call holds the plate list as its first argument.
            new StockCloudPresenter(new ObservableConverter(), recording(StockCloudView.class, plates)).loadRank(2, 5);
            awaitWithClockStill(() -> plates.containsKey("showRankList"));
            assertTrue("no plates", plates.containsKey("showRankList"));
            List<StockCloudPlateRankModel> concepts = (List<StockCloudPlateRankModel>) plates.get("showRankList")[0];
            assertEquals(7, concepts.size());
            // Proportions are shares of a whole, so the seven must add up to 100 within 0.1. They
            // must also come largest first.
            assertEquals(100, concepts.stream().mapToDouble(StockCloudPlateRankModel::getProportion).sum(), 0.1);
            for (int i = 1; i < concepts.size(); i++) assertTrue(concepts.get(i - 1).Proportion >= concepts.get(i).Proportion);

            Map<String, Object[]> stocks = new HashMap<>();
            StockCloudPlateRankModel newEnergy = concepts.stream().filter(p -> p.PlateCode.equals("BK0900")).findFirst().get();
            // The detail presenter is given the plate's PlateEi, taken from the plate list, not
            // its PlateCode.
            new StockCloudDetailPresenter(new ObservableConverter(), recording(StockCloudDetailView.class, stocks))
                    .loadRank(newEnergy.PlateEi, 5);
            awaitWithClockStill(() -> stocks.containsKey("showDetailList"));
            List<StockCloudPlateDetailRankModel> members = (List<StockCloudPlateDetailRankModel>) stocks.get("showDetailList")[0];
            assertEquals(2, members.size());
            // the plate's change and inflow over the five days are its members' mean and sum
            assertEquals((members.get(0).Rate + members.get(1).Rate) / 2, newEnergy.PlateRate, 1e-5);
            // Inflow is a sum of large amounts, so it is allowed a tolerance of 1. The rate mean
            // above uses 1e-5.
            assertEquals(members.get(0).Tuov + members.get(1).Tuov, newEnergy.PlateTuov, 1);
        });
    }

    /**
     * The columns the rank loop sorts by. Each name needs a matching case in value, because
     * unmatched names are read as vol_ratio.
     */
    private static final String[] FIELDS = {"last_px", "px_change_rate", "px_change", "preclose_px", "open_px", "high_px",
        "low_px", "business_amount", "business_balance", "turnover_ratio", "min5_chgpct", "amplitude", "vol_ratio"};

    /**
     * Maps a sort field to the quote's string getter and parses the result. This lets the order
     * check compare numbers, not text, so "9.5" correctly sorts below "10.2".
     */
    private static double value(NewHSHotRankQuote quote, String field) {
        switch (field) {
            case "last_px": return Double.parseDouble(quote.getLast_px());
            case "px_change_rate": return Double.parseDouble(quote.getPx_change_rate());
            case "px_change": return Double.parseDouble(quote.getPx_change());
            case "preclose_px": return Double.parseDouble(quote.getPreclose_px());
            case "open_px": return Double.parseDouble(quote.getOpen_px());
            case "high_px": return Double.parseDouble(quote.getHigh_px());
            case "low_px": return Double.parseDouble(quote.getLow_px());
            case "business_amount": return Double.parseDouble(quote.getBusiness_amount());
            case "business_balance": return Double.parseDouble(quote.getBusiness_balance());
            case "turnover_ratio": return Double.parseDouble(quote.getTurnover_ratio());
            case "min5_chgpct": return Double.parseDouble(quote.getMin5_chgpct());
            case "amplitude": return Double.parseDouble(quote.getAmplitude());
            // vol_ratio is the default branch, so any field name not listed above also reads the
            // volume ratio.
            default: return Double.parseDouble(quote.getVol_ratio());
        }
    }
}
