package com.nortevio.stock.chart.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.List;

/**
 * The cursor of the minute charts: a long press shows the highlight on every linked chart at the
 * touched bar, dragging moves it, and a tap hides it. A tap without a cursor goes to the tap
 * handler.
 */
public class ChartGestureListener implements OnChartGestureListener {

    /** A chart that shows the shared cursor; hosts are charts. */
    public interface ChartGestureHost {
    }

    private final List<ChartGestureHost> hosts = new ArrayList<>();
    private ChartGestureHandler gestureHandler;
    private ChartDataListener host;
    private ChartTouchCallback touchCallback;
    private boolean cursorEnabled = true;
    private boolean highlighting;
    private float highlightX = Float.NaN;

    public void addHost(ChartGestureHost chart) {
        if (chart != null && !hosts.contains(chart)) {
            hosts.add(chart);
        }
    }

    public void removeHost(ChartGestureHost chart) {
        hosts.remove(chart);
    }

    public void setGestureHandler(ChartGestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    /** Told when the cursor shows and hides. */
    public void setHost(ChartDataListener host) {
        this.host = host;
    }

    public void setTouchCallback(ChartTouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setCursorEnabled(boolean cursorEnabled) {
        this.cursorEnabled = cursorEnabled;
        if (!cursorEnabled) {
            hideCursor();
        }
    }

    public boolean isHighlighting() {
        return highlighting;
    }

    /** The bar under the cursor, NaN without one. */
    public float getHighlightX() {
        return highlightX;
    }

    public void reset() {
        hideCursor();
    }

    private void showCursor(Chart chart, MotionEvent me) {
        if (!(chart instanceof BarLineChartBase) || me == null) {
            return;
        }
        MPPointD point = ((BarLineChartBase) chart).getValuesByTouchPoint(me.getX(), me.getY(), YAxis.AxisDependency.LEFT);
        highlightX = (float) Math.round(point.x);
        if (highlightX < 0) {
            highlightX = 0;
        }
        for (ChartGestureHost h : hosts) {
            if (h instanceof Chart) {
                ((Chart) h).highlightValue(highlightX, 0);
            }
        }
        if (!hosts.contains(chart)) {
            chart.highlightValue(highlightX, 0);
        }
        if (!highlighting) {
            highlighting = true;
            if (host != null) {
                host.onShowHighLight();
            }
        }
    }

    private void hideCursor() {
        highlightX = Float.NaN;
        for (ChartGestureHost h : hosts) {
            if (h instanceof Chart) {
                ((Chart) h).highlightValue(null, false);
            }
        }
        if (highlighting) {
            highlighting = false;
            if (host != null) {
                host.onHideHighLight();
            }
        }
    }

    private Chart firstChart() {
        for (ChartGestureHost h : hosts) {
            if (h instanceof Chart) {
                return (Chart) h;
            }
        }
        return null;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (touchCallback != null) {
            touchCallback.onGestureStart();
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (touchCallback != null) {
            touchCallback.onGestureEnd();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        if (!cursorEnabled) {
            return;
        }
        showCursor(firstChart(), me);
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
            hideCursor();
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
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY, BarLineChartBase chart) {
        if (highlighting && cursorEnabled) {
            showCursor(chart, me);
        }
    }
}
