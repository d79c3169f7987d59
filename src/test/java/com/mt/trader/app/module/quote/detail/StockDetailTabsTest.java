/*
 * Drives the A-share detail's data tabs and a US ETF's related tab against the stub back end that
 * BackendRunner starts. Each presenter or loader gets a view made by recording, which the test
 * then reads as a map from view method name to the arguments of that call. The test waits with
 * await until the expected calls have arrived and casts their first argument. Expected values come
 * from the same stocks.json that the back end serves, through instrument, so they move when that
 * file changes.
 */
package com.mt.trader.app.module.quote.detail;

import static com.mt.trader.app.run.BackendAnswers.await;
import static com.mt.trader.app.run.BackendAnswers.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.detail.hkus.UsQuoteRelatedFragment;
import com.mt.trader.app.module.quote.detail.hkus.news.StockCapitalPresenter;
import com.mt.trader.app.module.quote.detail.hkus.news.ZtNewsLoader;
import com.mt.trader.app.module.quote.detail.hkus.view.CapitalFlowView;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.mt.trader.app.module.quote.detail.hs.presenter.CompanyPresenter;
import com.mt.trader.app.module.quote.detail.hs.view.HsCompanyView;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;
import com.sina.ggt.httpprovider.data.quote.DayCapitalFlow;
import com.sina.ggt.httpprovider.data.quote.FiveDayCapital;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.httpprovider.data.quote.StockChipInfo;
import com.sina.ggt.widget.ProgressContent;
import com.nortevio.quotation.list.MarketListApp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The data tabs of an A-share's detail screen against the back end: 资金 (day flows by order size, five days' main
 * flow, chips) and 简况 (profile, main indices, managers, dividends) through their presenters, and 资讯 paging by
 * time cursor; a US index ETF's related-ETF tab.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class StockDetailTabsTest {

    /** The instrument as the back end's data set has it (its Gson types live outside the test's sandbox). */
    static JsonObject instrument(String market, String code) {
        try {
            // The backend.data system property can move the data directory; without it, the
            // default path is resolved against the directory the tests run in.
            String dir = System.getProperty("backend.data", "stubs/stub/backend/data");
            // Parses the whole file as a JSON array and scans it in order, returning the first
            // entry whose market and code both match.
            for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir, "stocks.json")), "UTF-8")).getAsJsonArray()) {
                JsonObject stock = element.getAsJsonObject();
                // Market and code are compared exactly and case-sensitively, so "sh" and "SH" are
                // different instruments here.
                if (stock.get("market").getAsString().equals(market) && stock.get("code").getAsString().equals(code)) return stock;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // No match is a set-up error rather than a failed assertion. The message joins market and
        // code with no separator, e.g. "no sh600519 in the data set".
        throw new IllegalStateException("no " + market + code + " in the data set");
    }

    /**
     * The same instrument that the tests look up as market sh, code 600519, in the data set.
     */
    private static Stock moutai() {
        Stock stock = new Stock();
        stock.market = "sh";
        stock.symbol = "600519";
        stock.exchange = "SHA";
        stock.name = "贵州茅台";
        return stock;
    }

    @Test
    public void aShareFundAndProfileTabs() {
        // Last price and previous close come from the data set, so the direction check below
        // follows whatever prices it holds.
        JsonObject quote = instrument("sh", "600519");
        double last = quote.get("last").getAsDouble();
        double preClose = quote.get("preClose").getAsDouble();

        Map<String, Object[]> fund = new HashMap<>();
        new StockCapitalPresenter(recording(CapitalFlowView.class, fund), moutai()).loadCapitalData();
        // Loading produces four separate view calls. Waiting for all four keys keeps the casts
        // below from reading a missing entry.
        await(() -> fund.size() == 4);
        DayCapitalFlow day = (DayCapitalFlow) fund.get("showDayCapitalFlow")[0];
        // large orders follow the day's move, small ones lean against it; together they are the day's amount
        assertTrue(last > preClose);
        assertTrue(day.getFlowBig() > 0 && day.getFlowLit() < 0);
        // A delta of 10 absorbs rounding between the day's flow total and the amount stored in the
        // data set.
        assertEquals(quote.get("amount").getAsDouble(), day.getTotal(), 10);
        List<FiveDayCapital> five = (List<FiveDayCapital>) fund.get("showFiveDayCapital")[0];
        assertEquals(5, five.size());
        // Trading days have to rise strictly, so the five-day list comes oldest first and holds no
        // repeated day.
        for (int i = 1; i < five.size(); i++) assertTrue(five.get(i - 1).getTradingDay() < five.get(i).getTradingDay());
        StockChipInfo chips = (StockChipInfo) fund.get("showChipInfo")[0];
        assertNotNull(chips);
        double mean = Double.parseDouble(chips.getMean());
        // The chip figures arrive as strings and are parsed before comparing. The mean cost has to
        // lie within the 90% low and high costs, with both bounds included.
        assertTrue(Double.parseDouble(chips.getCostL90()) <= mean && mean <= Double.parseDouble(chips.getCostH90()));
        assertTrue(!((List<?>) fund.get("showCapitalAnalysis")[0]).isEmpty());

        Map<String, Object[]> company = new HashMap<>();
        // loadAll takes the code both joined, as sh600519, and split into market and symbol.
        new CompanyPresenter(recording(HsCompanyView.class, company)).loadAll("sh600519", "sh", "600519");
        // The wait covers only the master and dividend calls; the profile and main-index entries
        // are read without a wait of their own.
        await(() -> company.containsKey("showCompanyMaster") && company.containsKey("showDividends"));
        assertEquals("贵州茅台酒股份有限公司", ((HsIntroduceResult.HsIntroduce.CompanyProfile) company.get("showCompanyProfile")[0]).compName);
        HsIntroduceResult.HsIntroduce.MainIndex index = (HsIntroduceResult.HsIntroduce.MainIndex) company.get("showMainIndex")[0];
        // index.nav has to equal the last price divided by index.naps, to within 0.01. For
        // example, a last price of 1500 with naps 200 gives 7.5.
        assertEquals(last / index.naps, index.nav, 0.01);
        assertEquals(3, ((List<HsCompanyMasterResult.HsCompanyMaster>) company.get("showCompanyMaster")[0]).size());
        List<HsIntroduceResult.HsIntroduce.DividendsDistribution> dividends =
                (List<HsIntroduceResult.HsIntroduce.DividendsDistribution>) company.get("showDividends")[0];
        assertEquals(3, dividends.size());
        // exRightDate is compared as a string, so the newer date sorting first relies on every
        // date sharing one fixed-width format.
        assertTrue(dividends.get(0).exRightDate.compareTo(dividends.get(1).exRightDate) > 0);
        assertTrue(!company.containsKey("showError") && !company.containsKey("showEmpty"));
    }

    @Test
    public void newsPagesByTimeCursor() {
        List<HkUsQuoteNews> shown = new ArrayList<>();
        Map<String, Object[]> calls = new HashMap<>();
        PagedListView<HkUsQuoteNews> view = recording(PagedListView.class, calls);
        ZtNewsLoader loader = new ZtNewsLoader(view, moutai());
        // false asks for the first page; the later call with true asks the same loader for the
        // page after it.
        loader.requestPage(false);
        await(() -> calls.containsKey("appendList"));
        shown.addAll((List<HkUsQuoteNews>) calls.get("appendList")[0]);
        assertTrue(shown.size() >= 2);
        // ctime has to fall strictly from item to item, newest first, with no two items sharing a
        // time.
        for (int i = 1; i < shown.size(); i++) assertTrue(shown.get(i - 1).getCtime() > shown.get(i).getCtime());

        // the next page holds only what is older than the last item shown: none here, so the list asks for no more
        calls.clear();
        loader.requestPage(true);
        await(() -> !calls.isEmpty());
        // The key set holds only showLoading, so the older page produced no appendList call and no
        // error or empty call.
        assertEquals(Arrays.asList("showLoading"), new ArrayList<>(calls.keySet()));
    }

    @Test
    public void relatedEtfTabOfAUsIndexEtfListsTheIndexsEtfs() {
        Stock spy = new Stock();
        spy.symbol = "SPY";
        spy.market = "AMEX";
        Bundle args = new Bundle();
        // The tab learns which index to list from the symbol argument, which
        // QuoteFormat.getIndexCode derives from the ETF's symbol and market.
        args.putString("symbol", QuoteFormat.getIndexCode(spy));
        UsQuoteRelatedFragment tab = new UsQuoteRelatedFragment();
        tab.setArguments(args);
        View page = MarketListApp.showPage(tab, "道琼斯ETF");
        List<String> shown = MarketListApp.texts(page);
        // The shown texts are passed as the failure message, so a failing run reports what the tab
        // actually displayed.
        assertTrue(shown.toString(), shown.contains("标普500ETF") && shown.contains("纳斯达克ETF") && shown.contains("道琼斯ETF"));
        // the list is the content of its progress view: its empty state takes the list's place
        ((ProgressContent) page.findViewById(R.id.progress_content)).showEmpty();
        assertTrue(!page.findViewById(R.id.recycler_view).isShown());
    }
}
