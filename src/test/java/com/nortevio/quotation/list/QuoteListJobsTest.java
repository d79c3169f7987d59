/*
 * Runs the market lists' converting and filtering pieces on hand-built records, with no back end.
 * Records come either from JSON through Gson, which also checks the server field names each model
 * reads, or from constructors. Sorters and row mappers are called directly, and their rx
 * Observables are drained by codes. The push test wires a PushMessageSubscriber to
 * ResultCallbacks, and the legend test reads the labels that StockCloudBottomView writes into its
 * children.
 */
package com.nortevio.quotation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.nortevio.nbframework.extensions.ResultCallbacks;
import com.nortevio.quotation.list.calendar.CalendarFilter;
import com.nortevio.quotation.list.model.SimpleQuote;
import com.nortevio.quotation.list.model.SortOrder;
import com.nortevio.quotation.list.rank.IndustryRankSorter;
import com.nortevio.quotation.list.rank.IndustryRankToItem;
import com.nortevio.quotation.list.rank.MgetfDetailToItem;
import com.nortevio.quotation.list.rank.PlateComponentToItem;
import com.nortevio.quotation.list.stockcloud.view.StockCloudBottomView;
import com.sina.ggt.httpprovider.data.BKFinance;
import com.sina.ggt.httpprovider.data.BKPlateComponent;
import com.sina.ggt.httpprovider.data.BannerResult;
import com.sina.ggt.httpprovider.data.GGResult;
import com.sina.ggt.httpprovider.data.GMIndustryRankItem;
import com.sina.ggt.httpprovider.data.GMIndustryRankResult;
import com.sina.ggt.httpprovider.data.MGETFDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** The market lists' jobs: ranking industry stocks, turning records into rows, the push banner, filters, legend. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListJobsTest {

    @Test
    public void industryRankSortsByChangeRateOrElseByPriceAndShowsPercent() {
        // Parsing from JSON also checks the field names LastPrice and PxchangeRate that Gson maps.
        GMIndustryRankItem a = new Gson().fromJson(
                "{\"StockCode\":\"A\",\"StockName\":\"a\",\"Market\":\"US\",\"Exchange\":\"NYSE\",\"LastPrice\":3.0,\"PxchangeRate\":0.01}",
                GMIndustryRankItem.class);
        GMIndustryRankItem b = new GMIndustryRankItem("B", "b", "US", "NYSE", 1.0, 0.05, 0.9);
        GMIndustryRankItem c = new GMIndustryRankItem("C", "c", "US", "NYSE", 2.0, -0.02, 2.1);
        GGResult<GMIndustryRankResult> result = new GGResult<>();
        result.data = new GMIndustryRankResult(Arrays.asList(a, b, c));

        // Ascending by PxchangeRate, c −0.02, a 0.01 and b 0.05 give C, A, B; descending by price,
        // a 3.0, c 2.0 and b 1.0 give A, C, B.
        assertEquals(Arrays.asList("C", "A", "B"), codes(new IndustryRankSorter(SortOrder.ASC, "PxchangeRate").call(result)));
        assertEquals(Arrays.asList("A", "C", "B"), codes(new IndustryRankSorter(SortOrder.DES, "price").call(result)));

        // The row's percent is the rate times 100, so 0.01 becomes 1.0.
        SimpleQuote row = IndustryRankToItem.INSTANCE.call(a);
        assertEquals(Arrays.asList("a", "A", "NYSE", 3.0, 1.0),
                Arrays.asList(row.getName(), row.getCode(), row.getExchange(), row.getPrice(), row.getPercent()));
    }

    @Test
    public void etfAndPlateComponentRowsCarryCodeAndChangeRate() {
        // Unlike the industry rows, formatProfit 1.25 passes to the row's percent unscaled.
        MGETFDetail etf = new Gson().fromJson(
                "{\"name\":\"SPY\",\"code\":\"SPY\",\"market\":\"US\",\"exchange\":\"NYSE\",\"lastPrice\":400.5,\"formatProfit\":1.25}",
                MGETFDetail.class);
        SimpleQuote etfRow = MgetfDetailToItem.INSTANCE.call(etf);
        assertEquals(Arrays.asList("SPY", "US", 400.5, 1.25),
                Arrays.asList(etfRow.getCode(), etfRow.getMarket(), etfRow.getPrice(), etfRow.getPercent()));

        // The plate component's single market value, SHA, fills both the market and the exchange
        // of the row.
        SimpleQuote component = PlateComponentToItem.INSTANCE.call(new BKPlateComponent("600000", "SHA", "浦发银行", 7.5, -0.8));
        assertEquals(Arrays.asList("浦发银行", "600000", "SHA", "SHA", 7.5, -0.8),
                Arrays.asList(component.getName(), component.getCode(), component.getMarket(),
                        component.getExchange(), component.getPrice(), component.getPercent()));
    }

    @Test
    public void fundFlowRecordReadsTheServersNamesAndScalesMainInflowToHundredMillions() {
        BKFinance finance = new Gson().fromJson(
                "{\"SecurityCode\":\"BK01\",\"SecurityName\":\"银行\",\"NetMainIn\":250000000,\"PlateRate\":0.5}",
                BKFinance.class);
        assertEquals(Arrays.asList("BK01", "银行", 0.5), Arrays.asList(finance.getSecurityCode(), finance.getSecurityName(), finance.getPlateRate()));
        // NetMainIn 250000000 divided by 10^8 gives 2.5.
        assertEquals(2.5, finance.getFormatMainIn(), 1e-9);
    }

    @Test
    public void pushMessageResultReachesTheSuccessCallbackOnly() {
        List<BannerResult> received = new ArrayList<>();
        ResultCallbacks<BannerResult> callbacks = new ResultCallbacks<>();
        // With no success callback set, onNext must finish without failing.
        new PushMessageSubscriber(callbacks).onNext(new BannerResult());
        assertEquals(0, received.size());

        // The callback is registered on the same ResultCallbacks object that a new subscriber then
        // uses.
        callbacks.onSuccess(result -> {
            received.add(result);
            return Unit.INSTANCE;
        });
        BannerResult banner = new BannerResult();
        new PushMessageSubscriber(callbacks).onNext(banner);
        // The very instance passed to onNext reaches the callback, and only once.
        assertEquals(Arrays.asList(banner), received);
    }

    @Test
    public void calendarFilterKeepsOnlyTheChosenMarket() {
        // Here filter 0 accepted HK, 1 accepted HKEX but not US, and 2 accepted US but not HK; the
        // other two arguments stay 0 and empty throughout.
        assertTrue(new CalendarFilter(0, 0, "").accept("HK", "00700"));
        assertTrue(new CalendarFilter(1, 0, "").accept("HKEX", "00700"));
        assertFalse(new CalendarFilter(1, 0, "").accept("US", "AAPL"));
        assertTrue(new CalendarFilter(2, 0, "").accept("US", "AAPL"));
        assertFalse(new CalendarFilter(2, 0, "").accept("HK", "00700"));
    }

    @Test
    public void stockCloudLegendShowsPercentsForChangeAndAmountsForInflow() {
        StockCloudBottomView legend = new StockCloudBottomView(ApplicationProvider.getApplicationContext());
        // With a last argument of 0 the labels are percents with trailing zeros dropped: −3.0
        // reads -3% and 5.25 reads 5.25%.
        legend.setRange(5.25, -3.0, 0);
        assertEquals(Arrays.asList("-3%", "5.25%"), labels(legend));
        // With 1 they are amounts with two decimals: 250000000 over 10^8 reads 2.50亿, and −12000
        // over 10^4 reads -1.20万.
        legend.setRange(250000000, -12000, 1);
        assertEquals(Arrays.asList("-1.20万", "2.50亿"), labels(legend));
    }

    /**
     * The minimum's label is child 0 and the maximum's is child 2.
     */
    private static List<String> labels(StockCloudBottomView legend) {
        return Arrays.asList(((TextView) legend.getChildAt(0)).getText().toString(),
                ((TextView) legend.getChildAt(2)).getText().toString());
    }

    private static List<String> codes(rx.Observable<? extends GMIndustryRankItem> items) {
        List<String> codes = new ArrayList<>();
        // toList().toBlocking().single() waits for the Observable to complete and collects every
        // item in the order it was emitted.
        for (GMIndustryRankItem item : items.toList().toBlocking().single()) {
            codes.add(item.getStockCode());
        }
        return codes;
    }
}
