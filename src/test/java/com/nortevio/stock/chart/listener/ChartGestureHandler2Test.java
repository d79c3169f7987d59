/*
 * Checks the bar window kept by ChartGestureHandler2, where a visible bar count and a data count
 * give a start and end index, and the window sits on the newest bars until it is scrolled back.
 * When bars are added in front, both indices shift by the number of bars added. When bars are
 * added at the end, the window follows only if it is at the newest bar. Scrolling is clamped at
 * both ends, reports the new range to the data listener and then asks for history or future data.
 * On a minute chart a tap goes to the touch callback first, and reaches the tap handler only if
 * the callback did not consume it.
 */
package com.nortevio.stock.chart.listener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The K-line window: which bars show as data arrives and as the chart is dragged.
 */
public class ChartGestureHandler2Test {

    /**
     * Recorder writes each callback into one list in call order, so a test can check both what was
     * reported and its order; a range change is written as "count:start-end", for example
     * "30:0-30".
     */
    private static class Recorder implements ChartDataListener, ChartGestureHandler2.Host {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onQueryHistory() {
            calls.add("history");
        }

        @Override
        public void onQueryFuture() {
            calls.add("future");
        }

        @Override
        public void onVisibleRangeChanged(int visibleCount, int startIndex, int endIndex, String indicatorType) {
            calls.add(visibleCount + ":" + startIndex + "-" + endIndex);
        }
    }

    @Test
    public void windowShowsTheNewestBarsAndKeepsItsBarsWhenDataIsAdded() {
        ChartGestureHandler2 handler = new ChartGestureHandler2();
        // The count is set before the data, so the window is sized first and then placed at the
        // end: with 60 of 100 bars the end is 100 and the start is 100 - 60 = 40.
        handler.setVisibleBarCount(60);
        handler.setDataCount(100);
        assertEquals(40, handler.getStartIndex());
        assertEquals(100, handler.getEndIndex());

        // Older bars go in front (the list now holds 150): the same bars now sit 50 places later.
        handler.setHistoryCount(150);
        assertEquals(90, handler.getStartIndex());
        assertEquals(150, handler.getEndIndex());

        // At the newest bar the window follows new bars (the list now holds 152).
        handler.setFutureCount(152);
        assertEquals(152, handler.getEndIndex());

        // Moved back, it keeps showing the same bars.
        handler.scrollBy(10);
        handler.setFutureCount(155);
        assertEquals(142, handler.getEndIndex());
        assertEquals(82, handler.getIndexOffset());
    }

    @Test
    public void draggingStopsAtBothEndsAndAsksForMoreData() {
        ChartGestureHandler2 handler = new ChartGestureHandler2();
        Recorder recorder = new Recorder();
        handler.setDataListener(recorder);
        handler.addHost(recorder);
        handler.setVisibleBarCount(30);
        handler.setDataCount(50);
        // The setup calls report too, so the log is cleared to make the scroll's callbacks land at
        // positions 0 and 1.
        recorder.calls.clear();

        // Only 20 bars lie before the window (50 - 30), so a scroll of 100 is clamped to a start
        // of 0; the range is reported before history is requested.
        handler.scrollBy(100);
        assertEquals(0, handler.getStartIndex());
        assertEquals(30, handler.getEndIndex());
        assertEquals("30:0-30", recorder.calls.get(0));
        assertEquals("history", recorder.calls.get(1));

        // Scrolling forward is clamped at the last bar, so the end is 50, and the last call made
        // is the request for future data.
        handler.scrollBy(-100);
        assertEquals(50, handler.getEndIndex());
        assertEquals("future", recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void visibleBarCountStaysWithinItsLimits() {
        ChartGestureHandler2 handler = new ChartGestureHandler2();
        // A value of 5 is raised to MIN_VISIBLE_COUNT and a value of 10000 is lowered to
        // MAX_VISIBLE_COUNT.
        handler.setVisibleBarCount(5);
        assertEquals(ChartGestureHandler2.MIN_VISIBLE_COUNT, handler.getVisibleCount());
        handler.setVisibleBarCount(10000);
        assertEquals(ChartGestureHandler2.MAX_VISIBLE_COUNT, handler.getVisibleCount());
        // Fewer bars than the count: the window starts at the first bar.
        handler.setDataCount(12);
        assertEquals(0, handler.getStartIndex());
        assertEquals(12, handler.getEndIndex());
    }

    @Test
    public void onAMinuteChartATapGoesToTheTouchCallbackThenTheTapHandlerAndAPinchDoesNothing() {
        ChartGestureHandler2 handler = new ChartGestureHandler2();
        final List<String> calls = new ArrayList<>();
        // The one-element array lets the anonymous callback read a value the test changes between
        // the two taps.
        final boolean[] consume = {true};
        handler.setTouchCallback(new ChartTouchCallback() {
            @Override
            public boolean onChartTouch(com.github.mikephil.charting.charts.Chart chart, android.view.MotionEvent me) {
                calls.add("touch");
                return consume[0];
            }
        });
        handler.setGestureHandler(event -> calls.add("tap"));

        // The first tap is consumed by the callback, so only "touch" is logged; after consume is
        // set to false, the second tap logs "touch" and then "tap". Null chart and event are
        // passed through untouched.
        handler.onChartClick(null, null);
        consume[0] = false;
        handler.onChartClick(null, null);
        assertEquals(java.util.Arrays.asList("touch", "touch", "tap"), calls);

        // No data count: there is no window to zoom.
        handler.onChartScale(null, 2f, 1f);
        assertEquals(60, handler.getVisibleCount());
    }
}
