/*
 * Drives the 沪深港通 view models, the A/H rank loader, the A/H adapter and the connect screen against
 * the stub back end, and checks the figures and layout they produce. Each view-model test starts a
 * load and then waits with awaitWithClockStill until the LiveData holds a value, so no assertion
 * reads the empty first state. The deals test subscribes this instance to the default EventBus so
 * that onError gathers error events into errors, and it unsubscribes in a finally block. Expected
 * dates come from latestTradingDay, so they follow the current clock rather than a fixed day.
 */
package com.nortevio.quotation.list;

import static com.mt.trader.app.run.BackendAnswers.await;
import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nortevio.quotation.R;
import com.nortevio.quotation.list.gm.function.FunctionsListActivity;
import com.nortevio.quotation.list.gm.function.adapter.AHListAdapter;
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder;
import com.nortevio.quotation.list.gm.function.hsgt.FundTradeListVM;
import com.nortevio.quotation.list.gm.function.hsgt.FundZJLXVm;
import com.nortevio.quotation.list.gm.function.hsgt.FundZJVm;
import com.nortevio.quotation.list.gm.function.hsgt.HSGTVisableFundVM;
import com.nortevio.quotation.list.gm.function.order.AhRankLoader;
import com.nortevio.quotation.list.model.QuoteSnapshot;
import com.sina.ggt.httpprovider.data.quote.FundListData;
import com.sina.ggt.httpprovider.data.quote.HSGTStock;
import com.sina.ggt.httpprovider.data.quote.HSGTStockResult;
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;
import stub.backend.Stocks;

/**
 * The 沪深港通 page of the market tab against the back end, through its view models: the channels' flows and quota
 * left, the flow history and its 5/20/60-day sums, the deal tabs by channel and date, and the A/H list; the page as
 * the 沪深港通 screen lays it out.
 */
@RunWith(BackendRunner.class)
@Config(application = MarketListApp.class)
public class HsgtListsTest {

    /**
     * Only onError fills this list, and only while dealsByChannelAndDate has this instance
     * registered; JUnit builds a new instance for each test, so the list starts empty.
     */
    private final List<ErrorPageEventHolder> errors = new ArrayList<>();

    /**
     * EventBus calls this for each posted ErrorPageEventHolder once register(this) has run;
     * register needs at least one method with this annotation.
     */
    @Subscribe
    public void onError(ErrorPageEventHolder event) {
        errors.add(event);
    }

    /** The latest weekday, as the back end counts trading days. */
    private static String latestTradingDay(String pattern) {
        Calendar day = Calendar.getInstance();
        // Steps back one day at a time past the weekend: a Sunday goes back twice to Friday, a
        // Saturday once, and a weekday returns today; holidays are not skipped.
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        // The pattern lets each caller match its answer's date form: yyyyMMdd for the flow history
        // and yyyy-MM-dd for the deals.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    @Test
    public void fundsAndFlows() {
        HSGTVisableFundVM funds = new HSGTVisableFundVM();
        funds.loadFundList();
        // The load is asynchronous; waiting for a non-null value keeps the reads below from
        // running before the answer arrives.
        awaitWithClockStill(() -> funds.getFundList().getValue() != null);
        List<HSGTVisableFundModel> channels = funds.getFundList().getValue();
        // The stub answers with four channels in a fixed order, 沪股通 first and 港股通(沪) third.
        assertEquals(4, channels.size());
        assertEquals("沪股通", channels.get(0).getName());
        assertEquals(14.09, channels.get(0).getChange(), 1e-9);
        // The balance left is the quota less the day's flow, 520 − 14.09 = 505.91; the 1e-9
        // tolerance absorbs the rounding of the double subtraction.
        assertEquals(520 - 14.09, channels.get(0).getBalance(), 1e-9);
        assertEquals("港股通(沪)", channels.get(2).getName());

        FundZJVm history = new FundZJVm();
        history.loadFundList();
        awaitWithClockStill(() -> history.getFundListLiveData().getValue() != null);
        List<FundListData> days = history.getFundListLiveData().getValue();
        // There are thirty days of history, and the last entry must be the latest trading day
        // computed by latestTradingDay.
        assertEquals(30, days.size());
        assertEquals(latestTradingDay("yyyyMMdd"), days.get(29).datetime);
        assertEquals(22.05, days.get(29).ntszsapitalhistroy, 1e-9);

        FundZJLXVm sums = new FundZJLXVm();
        sums.loadFundPH();
        awaitWithClockStill(() -> sums.getFundPHLiveData().getValue() != null);
        // Checks a 5-day, a 20-day and a 60-day sum, each read from its own field of the same
        // answer.
        assertEquals(-9.27, sums.getFundPHLiveData().getValue().ntshfiveday, 1e-9);
        assertEquals(198.29, sums.getFundPHLiveData().getValue().stshtwenday, 1e-9);
        assertEquals(239.55, sums.getFundPHLiveData().getValue().stszsixtyday, 1e-9);
    }

    @Test
    public void dealsByChannelAndDate() {
        // Registering inside the test keeps the other tests off the bus; the finally block
        // unregisters even when an assertion fails, so the default bus keeps no stale subscriber.
        EventBus.getDefault().register(this);
        try {
            FundTradeListVM deals = new FundTradeListVM();
            // An empty date asks for the channel's latest day.
            deals.loadStockList("stsh", "");
            awaitWithClockStill(() -> deals.getStockListData().getValue() != null);
            HSGTStockResult latest = deals.getStockListData().getValue();
            // The latest answer carries five dates, and the first is the latest trading day in its
            // dashed form.
            assertEquals(5, latest.getData().size());
            assertEquals(latestTradingDay("yyyy-MM-dd"), latest.getData().get(0).getCreate_date());
            assertEquals("美团-W", latest.getList().get(0).getName());
            assertEquals(34.58, latest.getList().get(0).getBuyAndSell(), 1e-9);
            assertEquals(-0.88, latest.getList().get(0).getChange(), 1e-9);
            // Rows must come ordered by buyAndSell from largest to smallest; each adjacent pair is
            // compared with >=, so equal values pass.
            for (int i = 1; i < latest.getList().size(); i++) {
                assertTrue(latest.getList().get(i - 1).getBuyAndSell() >= latest.getList().get(i).getBuyAndSell());
            }

            // The third date becomes the next request, so the check works whatever day the test
            // runs.
            String third = latest.getData().get(2).getCreate_date();
            // Clearing the value first makes the next wait stop on the new answer, not on the one
            // already held.
            deals.getStockListData().setValue(null);
            deals.loadStockList("stsh", third);
            awaitWithClockStill(() -> deals.getStockListData().getValue() != null);
            HSGTStock top = deals.getStockListData().getValue().getList().get(0);
            assertEquals("03690", top.getSymbol());
            assertEquals(55.52, top.getBuyAndSell(), 1e-9);
            // Each row carries the date that was asked for.
            assertEquals(third, top.getCreate_date());

            deals.getStockListData().setValue(null);
            // For this date the view model posts an error event instead of a value, so the test
            // waits on errors and then expects the value to stay null.
            deals.loadStockList("stsh", "1999-01-04");
            awaitWithClockStill(() -> !errors.isEmpty());
            // Exactly one event is expected: the failure must be reported once.
            assertEquals(1, errors.size());
            assertNull(deals.getStockListData().getValue());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void ahList() {
        // toBlocking().first() blocks until the loader emits its first list in GET_API_RESULT
        // mode.
        List<QuoteSnapshot> pairs = new AhRankLoader(Integer.MAX_VALUE)
                .fetchRankList(AhRankLoader.FetchMode.GET_API_RESULT, null, false).toBlocking().first();
        // The stub gives three A/H pairs, with 招商银行 first carrying its A symbol and its H code.
        assertEquals(3, pairs.size());
        QuoteSnapshot bank = pairs.get(0);
        assertEquals("招商银行", bank.getName());
        assertEquals("600036", bank.getSymbol());
        assertEquals("03968", bank.getHkCode());
        // each side's change from its price and previous close
        assertEquals(bank.getPrice() - Stocks.number("sh", "600036", "preClose"), bank.getChange(), 1e-6);
        assertEquals(bank.getHkPrice() - Stocks.number("HKSE", "03968", "preClose"), bank.getHkChange(), 1e-6);
        assertNotNull(bank.getStock());
    }

    @Test
    public void ahRowUsedAgainForAPairWithNoPriceShowsDashes() {
        // A set-up activity gives the row's parent a context that can inflate the adapter's
        // layout.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuoteSnapshot priced = new QuoteSnapshot();
        priced.setName("招商银行");
        priced.setMarket("sh");
        priced.setSymbol("600036");
        priced.setPrice(45.2);
        priced.setHkMarket("HKSE");
        priced.setHkCode("03968");
        priced.setHkPrice(40.5);
        QuoteSnapshot unpriced = new QuoteSnapshot();
        unpriced.setName("中国平安");
        unpriced.setMarket("sh");
        unpriced.setSymbol("601318");
        unpriced.setHkMarket("HKSE");
        unpriced.setHkCode("02318");
        AHListAdapter adapter = new AHListAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(priced, unpriced)));
        // One holder is created and bound twice, as a RecyclerView does when it recycles a row.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // the list scrolls on and the row is used again for a pair with no price yet
        adapter.bindViewHolder(row, 1);
        // Both prices must read -- rather than keep 40.5 and 45.2 from the first bind, so binding
        // a pair with no price has to reset the price views.
        assertEquals("--", ((TextView) row.getView(R.id.tv_h_price)).getText().toString());
        assertEquals("--", ((TextView) row.getView(R.id.tv_a_price)).getText().toString());
    }

    /** The list in one of the connect page's parts, once the part is built. */
    private static ViewGroup list(FunctionsListActivity screen, int part) {
        // The part's container may not exist yet while the screen builds; this returns null then,
        // and the awaits below check for that.
        View container = screen.findViewById(part);
        return container == null ? null : container.findViewById(R.id.recycler_view);
    }

    @Test
    public void connectPageLaidOut() {
        // The function extra set to hsgt selects this page of FunctionsListActivity.
        FunctionsListActivity screen = Robolectric.buildActivity(FunctionsListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), FunctionsListActivity.class).putExtra("function", "hsgt")).setup().get();
        // the channels' grid shows its four cells inside its state switcher
        await(() -> list(screen, R.id.fl_hsgt_top) != null && list(screen, R.id.fl_hsgt_top).getChildCount() == 4);
        ViewGroup grid = list(screen, R.id.fl_hsgt_top);
        // The grid's direct parent must carry the id R.id.pc.
        assertEquals(R.id.pc, ((View) grid.getParent()).getId());
        // A positive height on the fourth cell shows that all four cells were laid out, not just
        // added.
        assertTrue(grid.getChildAt(3).getHeight() > 0);
        // a flow ranking row: the north figure and the south figure on one line
        View rank = screen.findViewById(R.id.fl_hsgt_zjph);
        View north = rank.findViewById(R.id.left_num_1), south = rank.findViewById(R.id.right_num_1);
        // Equal tops put both figures on one line, and the left-edge check keeps them from
        // overlapping.
        assertEquals(north.getTop(), south.getTop());
        assertTrue(south.getLeft() > north.getRight());
        // an A/H row: the H price right of the name, on its line
        await(() -> list(screen, R.id.fl_hsgt_ah) != null && list(screen, R.id.fl_hsgt_ah).getChildCount() > 0);
        MarketListChecks.assertOnNamesLine(list(screen, R.id.fl_hsgt_ah).getChildAt(0), R.id.tv_stock_name, R.id.tv_h_price);
    }
}
