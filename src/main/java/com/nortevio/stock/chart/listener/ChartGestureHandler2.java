package com.nortevio.stock.chart.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the visible window of a K-line chart: how many bars show and how far the window is moved
 * back from the newest bar. Dragging moves the window, pinching changes the bar count, and the
 * host charts reload the window [startIndex, endIndex). Reaching the oldest bar asks for history.
 * It is also the cursor of the minute charts (which set no data count, so they have no window): a
 * long press shows the highlight on every host at the touched bar, dragging moves it, and a tap
 * hides it. A tap without a cursor goes to the touch callback, then to the tap handler.
 */
public class ChartGestureHandler2 implements OnChartGestureListener, IndexOffsetGestureListener {

    /** A chart showing the window or the cursor; minute charts only show the cursor. */
    public interface Host {
        default void onVisibleRangeChanged(int visibleCount, int startIndex, int endIndex, String indicatorType) {
        }
    }

    /** Gesture stages, as ChartEventListener. */
    public interface GestureCallback extends ChartEventListener {
    }

    /** Dragging moves the window. */
    public static final int DRAG_MODE_SCROLL = 0;
    /** Dragging moves the highlight cursor and the window stays. */
    public static final int DRAG_MODE_HIGHLIGHT = 3;

    static final int MIN_VISIBLE_COUNT = 20;
    static final int MAX_VISIBLE_COUNT = 240;

    private final List<Host> hosts = new ArrayList<>();
    private ChartEventListener eventListener;
    private ChartDataListener dataListener;
    private ChartTouchCallback touchCallback;
    private ChartGestureHandler gestureHandler;

    private int visibleBarCount = 60;
    private int dataCount;
    /** Bars hidden to the right of the window; 0 shows the newest bar. */
    private int rightShift;
    /** Bars the current drag has moved the window so far. */
    private int draggedBars;
    private boolean enabled = true;
    private boolean longPressEnabled = true;
    private boolean animated = true;
    private int dragMode = DRAG_MODE_SCROLL;
    private boolean highlighting;

    public void addHost(Host host) {
        if (host != null && !hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void removeHost(Host host) {
        hosts.remove(host);
    }

    public void setEventListener(ChartEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDataListener(ChartDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setTouchCallback(ChartTouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /** Told of a tap that neither hides the cursor nor is taken by the touch callback. */
    public void setGestureHandler(ChartGestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * The requested number of bars, kept within [MIN_VISIBLE_COUNT, MAX_VISIBLE_COUNT].
     */
    public void setVisibleBarCount(int count) {
        visibleBarCount = Math.max(MIN_VISIBLE_COUNT, Math.min(MAX_VISIBLE_COUNT, count));
        rightShift = Math.min(rightShift, getMaxShift());
        notifyRangeChanged();
    }

    public int getVisibleCount() {
        return visibleBarCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * A fresh data list: the window goes back to the newest bars. The hosts are not told: the caller reads the new
     * range and hands the list to their adapters (the adapters still hold the old list here).
     */
    public void setDataCount(int count) {
        dataCount = Math.max(0, count);
        rightShift = 0;
        draggedBars = 0;
    }

    /** Older bars were put before the list, which now holds count bars (as the callers pass its size); the window keeps showing the same bars. */
    public void setHistoryCount(int count) {
        if (count <= dataCount) {
            return;
        }
        dataCount = count;
    }

    /**
     * Newer bars were added after the list, which now holds count bars (as the callers pass its size). A window at the
     * newest bar follows them; a window moved back keeps showing the same bars.
     */
    public void setFutureCount(int count) {
        int added = count - dataCount;
        if (added <= 0) {
            return;
        }
        dataCount = count;
        if (rightShift > 0) {
            rightShift += added;
        }
    }

    public int getEndIndex() {
        return Math.max(0, dataCount - rightShift);
    }

    public int getStartIndex() {
        return Math.max(0, getEndIndex() - visibleBarCount);
    }

    @Override
    public int getIndexOffset() {
        return getStartIndex();
    }

    /** Hides the cursor and forgets the data count. */
    public void reset() {
        clearHighlight(null);
        dataCount = 0;
        rightShift = 0;
        draggedBars = 0;
    }

    private int getMaxShift() {
        return Math.max(0, dataCount - visibleBarCount);
    }

    /**
     * Moves the window by bars (positive: towards older bars) and tells the listeners when an end
     * is reached.
     */
    void scrollBy(int bars) {
        if (bars == 0 || dataCount == 0) {
            return;
        }
        int maxShift = getMaxShift();
        int target = Math.max(0, Math.min(maxShift, rightShift + bars));
        boolean changed = target != rightShift;
        rightShift = target;
        if (changed) {
            notifyRangeChanged();
        }
        if (bars > 0 && rightShift == maxShift && dataListener != null) {
            dataListener.onQueryHistory();
        } else if (bars < 0 && rightShift == 0 && dataListener != null) {
            dataListener.onQueryFuture();
        }
    }

    private void notifyRangeChanged() {
        int start = getStartIndex();
        int end = getEndIndex();
        for (Host host : new ArrayList<>(hosts)) {
            host.onVisibleRangeChanged(visibleBarCount, start, end, null);
        }
    }

    private void highlightAt(Chart chart, MotionEvent me) {
        if (!(chart instanceof BarLineChartBase) || me == null) {
            return;
        }
        MPPointD point = ((BarLineChartBase) chart).getValuesByTouchPoint(me.getX(), me.getY(), YAxis.AxisDependency.LEFT);
        float x = (float) Math.round(point.x);
        if (x < 0) {
            x = 0;
        }
        for (Host host : hosts) {
            if (host instanceof Chart) {
                ((Chart) host).highlightValue(x, 0);
            }
        }
        if (!(chart instanceof Host)) {
            chart.highlightValue(x, 0);
        }
        if (!highlighting) {
            highlighting = true;
            if (dataListener != null) {
                dataListener.onShowHighLight();
            }
        }
    }

    private void clearHighlight(Chart chart) {
        for (Host host : hosts) {
            if (host instanceof Chart) {
                ((Chart) host).highlightValue(null, false);
            }
        }
        if (chart != null) {
            chart.highlightValue(null, false);
        }
        if (highlighting) {
            highlighting = false;
            if (dataListener != null) {
                dataListener.onHideHighLight();
            }
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        draggedBars = 0;
        if (eventListener != null) {
            eventListener.onGestureStart();
        }
        if (touchCallback != null) {
            touchCallback.onGestureStart();
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (eventListener != null) {
            eventListener.onGestureEnd();
            eventListener.onGestureFinish();
        }
        if (touchCallback != null) {
            touchCallback.onGestureEnd();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        if (!longPressEnabled) {
            return;
        }
        if (eventListener != null) {
            eventListener.onLongPressStart();
        }
        for (Host host : hosts) {
            if (host instanceof Chart) {
                highlightAt((Chart) host, me);
                break;
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me, BarLineChartBase chart) {
        if (touchCallback != null) {
            touchCallback.onChartTouchDown(chart, me);
        }
    }

    @Override
    public void onChartClick(Chart chart, MotionEvent me) {
        if (highlighting) {
            clearHighlight(chart);
            return;
        }
        if (touchCallback != null && touchCallback.onChartTouch(chart, me)) {
            return;
        }
        if (gestureHandler != null) {
            gestureHandler.onChartTap(me);
        }
    }

    @Override
    public void onChartSingleTapped(Chart chart, MotionEvent me) {
        onChartClick(chart, me);
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        if (!enabled || scaleX <= 0 || highlighting || dataCount == 0) {
            return;
        }
        int count = Math.round(visibleBarCount / scaleX);
        if (count != visibleBarCount) {
            setVisibleBarCount(count);
        }
    }

    /**
     * dX is the distance in pixels since the drag started; one bar is the content width divided by
     * the visible bar count. Dragging to the right (dX > 0) shows older bars.
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY, BarLineChartBase chart) {
        if (highlighting || (dragMode == DRAG_MODE_HIGHLIGHT && chart != null)) {
            highlightAt(chart, me);
            return;
        }
        if (!enabled || chart == null) {
            return;
        }
        float barWidth = chart.getViewPortHandler().contentWidth() / visibleBarCount;
        if (barWidth <= 0) {
            return;
        }
        int bars = (int) (dX / barWidth);
        if (bars != draggedBars) {
            int step = bars - draggedBars;
            draggedBars = bars;
            scrollBy(step);
        }
    }
}
