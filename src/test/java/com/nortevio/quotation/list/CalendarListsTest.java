/*
 * Runs the calendar and index-list features against the back end that BackendRunner provides.
 * awaitWithClockStill waits for LiveData values, view layout or recorded calls to arrive. Dates
 * come from day(offset), relative to local midnight, so expectations are tied to today. The
 * investment calendar is checked through its view model, its activity's rows and its filter popup.
 * The finance calendar is checked through CalendarDataPresenter with a recording view, the key
 * items and events straight through the API, and the HK index lists through FundUpdropVM within
 * one minute.
 */
package com.nortevio.quotation.list;

import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static com.mt.trader.app.run.BackendAnswers.recording;
import static com.nortevio.quotation.list.MarketListChecks.withinOneMinute;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorneza.data.Stock;
import com.nortevio.quotation.R;
import com.nortevio.quotation.list.calendar.CalendarFilter;
import com.nortevio.quotation.list.calendar.CalendarFilterPopup;
import com.nortevio.quotation.list.calendar.InvestCalendarActivity;
import com.nortevio.quotation.list.calendar.CalendarListItem;
import com.nortevio.quotation.list.calendar.InvestCalendarListViewModel;
import com.nortevio.quotation.list.gm.function.hsgt.FundUpdropVM;
import com.nortevio.ytxinformation.calendar.CalendarDataModel;
import com.nortevio.ytxinformation.calendar.CalendarDataPresenter;
import com.nortevio.ytxinformation.calendar.CalendarDataView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.CalendarDataBean;
import com.sina.ggt.httpprovider.data.CalendarEventBean;
import com.velretro.quoteutils.PairRatioKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The calendars and the futures page's index lists against the back end: the investment calendar of a day
 * (InvestCalendarActivity's view model, and its screen's rows and filter), CalendarDataActivity's indicators of a date with actual values only once
 * published, the futures page's key items of today, and an HK index's risers and fallers.
 */
@RunWith(BackendRunner.class)
@Config(application = MarketListApp.class)
public class CalendarListsTest {

    /**
     * Returns local midnight of today plus offset days, in milliseconds. day(0) and day(1) bound
     * today, which is how pubTime is checked below.
     */
    private static long day(int offset) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day.getTimeInMillis();
    }

    @Test
    public void investCalendarOfADay() {
        InvestCalendarListViewModel vm = new InvestCalendarListViewModel();
        vm.setSelectedTime(day(0));
        // Results arrive asynchronously, and getFirst takes the item list out of the result pair.
        awaitWithClockStill(() -> vm.getResults().getValue() != null);
        List<CalendarListItem> items = vm.getResults().getValue().getFirst();
        List<String> rows = new ArrayList<>();
        // Each item becomes a string: headers as #name, dividend rows as ticker plus event type,
        // report rows as ticker, and anything else as the holiday date.
        for (CalendarListItem item : items) {
            if (item.isHeader) rows.add("#" + item.header);
            else if (item.t.getFinianceInfo() != null) rows.add(item.t.getFinianceInfo().getTicker() + " " + item.t.getFinianceInfo().getEventType());
            else if (item.t.getFinanceReport() != null) rows.add(item.t.getFinanceReport().getTicker());
            else rows.add(item.t.getHolidayRemaind().getDate());
        }
        assertEquals("#权息", rows.get(0));
        assertTrue(rows.toString(), rows.contains("00700 NormEnvidiendsEx"));
        assertTrue(rows.toString(), rows.contains("AAPL 0"));
        assertTrue(rows.toString(), rows.contains("#财报"));
        assertTrue(rows.toString(), rows.contains("01810"));
        assertTrue(rows.toString(), rows.contains("#休市"));
        assertTrue(rows.toString(), rows.contains(new SimpleDateFormat("yyyy-MM-dd").format(day(8))));
        // 00941 must not appear with that event type, while the holiday eight days on must appear.
        assertFalse(rows.toString(), rows.contains("00941 NormEnvidiendsEx"));

        // the calendar screen lays its list's rows out under the calendar
        InvestCalendarActivity screen = Robolectric.buildActivity(InvestCalendarActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // The layout checks read real bounds, so the wait lasts until a row below the first has
        // been measured.
        awaitWithClockStill(() -> list.getChildCount() > 1 && list.getHeight() > 0 && list.getChildAt(1).getHeight() > 0);
        assertTrue(MarketListApp.texts(list).toString(), String.join(" ", MarketListApp.texts(list)).contains("(00700)"));
        // a stock row: the price on the stock's line, right of its name
        View stock = list.getChildAt(1);
        // Name and price share a top edge. The price's left edge is at or past the name's right
        // edge, and the -1 lets them touch.
        assertEquals(stock.findViewById(R.id.tv_stk_name).getTop(), stock.findViewById(R.id.tv_price).getTop());
        assertTrue(stock.findViewById(R.id.tv_price).getLeft() > stock.findViewById(R.id.tv_stk_name).getRight() - 1);
        // the filter's market choices are one group: 港股 checked, 全部 unchecked, the filter set to HK
        CalendarFilter filter = new CalendarFilter(0, 0, "");
        // A click on 港股 in a fresh filter's popup must set market type 1 and uncheck 全部 in the
        // same group.
        View popup = new CalendarFilterPopup(screen, filter).getContentView();
        popup.findViewById(R.id.rb_mkt_hk).performClick();
        assertEquals(1, filter.getMarketType());
        assertFalse(((RadioButton) popup.findViewById(R.id.rb_mkt_total)).isChecked());
    }

    @Test
    public void investCalendarOfADayWithoutDividendsStillListsItsHolidays() {
        // a day of the shown week with no corporate actions or results: yesterday, or on a Sunday the Thursday after
        int column = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // column runs from 0 on Sunday to 6 on Saturday. On a Wednesday, column 3 with offset -1
        // taps cell 2, and on a Sunday, 0 + 4 taps cell 4.
        int offset = column == 0 ? 4 : -1;
        InvestCalendarActivity screen = Robolectric.buildActivity(InvestCalendarActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        View week = screen.findViewById(R.id.vp);
        awaitWithClockStill(() -> list.getChildCount() > 1 && week.getWidth() > 0);
        // the user taps that day in the calendar's week row
        int[] at = new int[2];
        week.getLocationInWindow(at);
        // The seven days share the row's width equally, by integer division, and the tap lands
        // mid-cell. For example, column 3 with offset -1 lands at 2.5 cell widths from the row's
        // left edge.
        float x = at[0] + (week.getWidth() / 7) * (column + offset + 0.5f);
        float y = at[1] + week.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down then an up at the same spot, 50 ms apart, is dispatched from the root view so it
        // reaches the week row as a tap.
        week.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list has switched to the tapped day once the 00700 row is gone and the holiday text
        // shows.
        awaitWithClockStill(() -> !String.join(" ", MarketListApp.texts(list)).contains("(00700)")
                && String.join(" ", MarketListApp.texts(list)).contains("休市一天"));
        String shown = String.join(" ", MarketListApp.texts(list));
        assertFalse(shown, shown.contains("(00700)"));
        assertTrue(shown, shown.startsWith("休市 港股市场 公众假期，港股休市一天"));
    }

    /** A split row's ratio with a decimal side that a double cannot scale exactly (2.01 for 1) reads as whole shares. */
    @Test
    public void splitRatioWithAnInexactDecimalSide() {
        // 2.01 for 1 scales to 201 for 100.
        assertArrayEquals(new int[] {201, 100}, PairRatioKt.parsePairRatio("2.01-1"));
    }

    @Test
    public void financeCalendarAndKeyItems() {
        List<List<CalendarDataBean>> shown = new ArrayList<>();
        Map<String, Object[]> calls = new HashMap<>();
        // recording keeps each view call under its method name with its arguments. The loop
        // removes the entry so the next date waits for a fresh call.
        CalendarDataPresenter presenter = new CalendarDataPresenter(new CalendarDataModel(), recording(CalendarDataView.class, calls));
        SimpleDateFormat picker = new SimpleDateFormat("yyyy-M-d");
        for (int day : new int[] {-1, 1}) {
            // Yesterday then tomorrow, formatted without zero padding.
            presenter.loadCalendarData(picker.format(day(day)), false);
            awaitWithClockStill(() -> calls.containsKey("showCalendarData"));
            shown.add((List<CalendarDataBean>) calls.remove("showCalendarData")[0]);
        }
        // Yesterday's first indicator already has its actual value. Tomorrow's second has none yet
        // and is published after the first.
        assertEquals(2, shown.get(0).size());
        assertEquals("PPI年率", shown.get(0).get(0).indicatorName);
        assertEquals("-2.5", shown.get(0).get(0).actual);
        assertEquals(2, shown.get(1).size());
        assertEquals("", shown.get(1).get(1).actual);
        assertTrue(shown.get(1).get(0).pubTime < shown.get(1).get(1).pubTime);

        // the futures page: today's key items, by time, values withheld until published (as of the call)
        long asked = System.currentTimeMillis();
        // asked and answered bracket the call. An item published after the answer must have an
        // empty actual, and one published before the request must have a value. Items in between
        // are left unchecked, since either can happen.
        List<CalendarDataBean> today = HttpApiFactory.getNewStockApi().getCalendarPlateList().toBlocking().first().data;
        long answered = System.currentTimeMillis();
        assertEquals(5, today.size());
        for (int i = 0; i < today.size(); i++) {
            CalendarDataBean item = today.get(i);
            // Every item falls within today, in pubTime order.
            assertTrue(item.pubTime >= day(0) && item.pubTime < day(1));
            if (i > 0) assertTrue(today.get(i - 1).pubTime <= item.pubTime);
            if (item.eventContent == null && item.pubTime > answered) assertEquals("", item.actual);
            if (item.eventContent == null && item.pubTime < asked) assertFalse(item.actual.isEmpty());
        }
        List<CalendarEventBean> events = HttpApiFactory.getNewStockApi().getCalendarEventList(picker.format(day(1)))
                .toBlocking().first().data;
        // Tomorrow holds one event, with star value 5.
        assertEquals(1, events.size());
        assertEquals("5", events.get(0).getStar());
    }

    @Test
    public void hkIndexRisersAndFallers() {
        // both directions are taken one after another, ordered by change, which moves minute by minute
        withinOneMinute(() -> {
            FundUpdropVM vm = new FundUpdropVM();
            // Descending order gives the risers.
            vm.loadMarketInst("BKHSI", FundUpdropVM.Companion.getSORT_DESC());
            awaitWithClockStill(() -> vm.getStocksLiveData().getValue() != null);
            List<Stock> risers = vm.getStocksLiveData().getValue();
            assertEquals(8, risers.size());
            // Each change is at least the next one, less 0.001 for rounding.
            for (int i = 1; i < risers.size(); i++) assertTrue(change(risers.get(i - 1)) >= change(risers.get(i)) - 1e-3);
            // Clearing the value makes the next wait see only the new answer.
            vm.getStocksLiveData().setValue(null);
            vm.loadMarketInst("BKHSI", FundUpdropVM.Companion.getSORT_ASC());
            awaitWithClockStill(() -> vm.getStocksLiveData().getValue() != null);
            List<Stock> fallers = vm.getStocksLiveData().getValue();
            // The last of the eight risers must lead the ascending list.
            assertEquals(risers.get(7).symbol, fallers.get(0).symbol);
            assertNotNull(fallers.get(0).name);
        });
    }

    private static double change(Stock stock) {
        // The change is a fraction of the previous close, so 11 against 10 gives 0.1.
        return stock.getLastPrice() / stock.statistics.preClosePrice - 1;
    }
}
