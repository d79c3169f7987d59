/*
 * Draws a callout for each pending marker of an average-price chart and turns taps on them into
 * listener callbacks. draw clears the hit rectangles and finds the content centre. For each item,
 * drawMarker converts the item's chart value to pixels, paints a dot and calls drawMarkerBox,
 * which wraps the text with splitLines, places the bubble on the side facing the centre and draws
 * it. Each drawn item appends one dot rectangle and one bubble rectangle, and onTouchEvent matches
 * these by position against getItems(), so its results follow the last draw. The Paint is created
 * lazily in draw and shared by every measuring and drawing helper.
 */
package com.nortevio.stock.chart.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;

import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表提示器
 */

public class MarkerRenderer {
    private AvgChartView chartView;
    private BaseAvgChartAdapter adapter;
    private Transformer transformer;
    private ViewPortHandler viewPortHandler;

    private MarkerListener listener;
    private Paint paint;
    private List<RectF> markerBounds = new ArrayList<>(); // 圆圈点的边框
    private List<RectF> labelBounds = new ArrayList<>(); // 消息气泡的边框
    private float[] center = new float[2]; // 图表中心点
    /**
     * Keyed by MarkerData instance, since that class does not override equals or hashCode; holds
     * chart-space values, not pixels.
     */
    private Map<MarkerData, Pair<Float, Float>> pointCache = new HashMap<>(); // 点数据

    public static final float TEXT_SIZE = Utils.convertDpToPixel(10f);//字体大小
    public static final float PADDING = Utils.convertDpToPixel(2.5f);//矩形和字的间距
    public static final float MAX_WIDTH = Utils.convertDpToPixel(100f);//矩形的最大宽度

    public MarkerRenderer(AvgChartView chartView) {
        this.chartView = chartView;
        this.adapter = chartView.getAdapter();
        this.transformer = chartView.getTransformer(YAxis.AxisDependency.LEFT);
        this.viewPortHandler = chartView.getViewPortHandler();
    }

    /**
     * Returns the chart-space point: x is the item's index in the adapter and y is anchor.pointY.
     * It returns null while the chart has no line data, and drawMarker then skips the item.
     */
    private float[] computePoint(MarkerData item) {
        Pair<Float, Float> pointPair = pointCache.get(item);
        if (pointPair != null) {
            return new float[]{pointPair.first, pointPair.second};
        }

        int idx = adapter.indexOfEntry(item);

        if (chartView.getLineData() != null) {
            float[] point = new float[]{idx, item.anchor.pointY};
            pointCache.put(item, new Pair<>(point[0], point[1]));
            return point;
        }

        return null;
    }

    /**
     * Draws the connector and text bubble for a marker at a pixel point. The bubble goes right of
     * the point when the point lies left of or on the centre, and below it when the point is in
     * the upper half (screen y grows downward), so it opens toward the middle.
     */
    private void drawMarkerBox(Canvas canvas, float[] point, MarkerData item) {
        float circleOffset = 8f;
        float offset = 20 + 2;
        // The bubble's bottom edge sits 30 px above the point: 8 for the dot radius plus a 22 px
        // connector.
        float top = point[1] - circleOffset - offset;
        List<String> titleLines = splitLines(item.title);
        List<String> valueLines = splitLines(item.valueText + item.extraText);
        int titleLineCount = titleLines.size();
        int valueLineCount = valueLines.size();
        boolean atRight = point[0] <= center[0];
        boolean atBottom = point[1] <= center[1];
        // One line height, measured from the whole title, is used for every title and value line.
        float textSize = Utils.calcTextHeight(paint, item.title);
        float topPadding = 3 * PADDING;
        float lineSpacing = 4;
        // The width comes from the first title line only and is capped at MAX_WIDTH; an empty
        // title gives a zero-width box.
        float width = titleLines.isEmpty() ? 0 : Math.min(Utils.calcTextWidth(paint, titleLines.get(0)), MAX_WIDTH);
        // Example with PADDING 2.5, textSize 12, two title lines and one value line: 7.5 + 24 + 4
        // = 35.5, then 10 + 12 more gives 57.5.
        float height = topPadding + titleLineCount * textSize + (titleLineCount - 1) * lineSpacing;
        if (valueLineCount > 0) {
            height += 5 * 2;
            height += valueLineCount * textSize + (valueLineCount - 1) * lineSpacing;
        }

        // The box spans x - PADDING to x + width + PADDING; when placed on the left it is shifted
        // by width, so it ends at x + PADDING.
        RectF box = new RectF(point[0] - PADDING, top - height, point[0] - PADDING + width + PADDING * 2, top);
        if (!atRight) {
            box.offset(-width, 0);
        }

        paint.setColor(ChartTheme.instance.priceLine.markerLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(1f));

        if (atBottom) {
            // Moving down by height + 60 puts the top 30 px below the point, mirroring the upper
            // placement; the connector then runs from y + 8 to y + 30.
            box.offset(0, box.height() + offset * 2 + circleOffset * 2);
            canvas.drawLine(point[0], point[1] + circleOffset, point[0],
                    point[1] + circleOffset + offset, paint);
        } else {
            canvas.drawLine(point[0], point[1] - circleOffset, point[0], top, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ChartTheme.instance.priceLine.markerBoxColor);
        canvas.drawRect(box, paint);

        // Fill first and then stroke, so the border lies on top of the background.
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ChartTheme.instance.priceLine.markerBorderColor);
        canvas.drawRect(box, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ChartTheme.instance.priceLine.markerTextColor);
        paint.setTextSize(TEXT_SIZE);
        float bottom = 0;
        for (int i = 0; i < titleLineCount; i++) {
            canvas.drawText(titleLines.get(i), box.left + PADDING, box.top + PADDING +
                            (i + 1) * textSize + i * lineSpacing,
                    paint);
            // After the loop this holds the last title baseline plus 10, where the value lines
            // begin.
            bottom = box.top + PADDING + (i + 1) * textSize + i * lineSpacing + 10;
            if (i == 0) {
                // A title that starts with a 【…】 prefix has that prefix drawn again over the first
                // line, at the same position.
                int contentStart = findTitleEnd(item.title);
                if (contentStart > 0) {
                    canvas.drawText(item.title.substring(0, contentStart + 1), box.left + PADDING,
                            box.top + PADDING + (i + 1) * textSize + i * lineSpacing, paint);
                }
            }
        }

        if (valueLineCount > 0) {
            for (int i = 0; i < valueLineCount; i++) {
                canvas.drawText(valueLines.get(i), box.left + PADDING, bottom + (i + 1) * textSize + i * lineSpacing, paint);
                // The wrapped lines join valueText and extraText; a non-empty valueText is drawn
                // again over the first of them.
                if (i == 0 && item.valueLength() > 0) {
                    canvas.drawText(item.valueText, box.left + PADDING, bottom + (i + 1) * textSize + i * lineSpacing, paint);
                }
            }
        }

        // Added in the same order as markerBounds, so onTouchEvent can map both lists by index.
        labelBounds.add(box);
    }

    /**
     * 绘制图表提示器
     */
    private void drawMarker(Canvas canvas, MarkerData item) {
        float[] point = computePoint(item);
        if (point == null) {
            return;
        }
        // Converts the chart values to pixels in place, using the left-axis transformer.
        transformer.pointValuesToPixel(point);

        paint.setColor(ChartTheme.instance.priceLine.markerLineColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(point[0], point[1], 8, paint);

        drawMarkerBox(canvas, point, item);

        // The tap target is a 60 px square around the 8 px dot.
        markerBounds.add(new RectF(point[0] - 30, point[1] - 30,
                point[0] + 30, point[1] + 30));
    }

    /**
     * Returns the index of 】 when the title begins with 【 and contains 】, else 0. For "【A】B" it
     * returns 2, and the caller draws substring(0, 3).
     */
    private int findTitleEnd(String title) {
        int start = title.indexOf("【");
        int end = title.indexOf("】");
        if (start == 0 && end > 0) {
            return end;
        }

        return 0;
    }

    public List<MarkerData> getItems() {
        return adapter.getPendingItems();
    }

    /**
     * Returns the first item with selected set, or null when the list is null, empty or has no
     * selected item.
     */
    private MarkerData getSelectedItem() {
        if (getItems() == null || getItems().size() == 0) {
            return null;
        }

        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).selected) {
                return getItems().get(i);
            }
        }

        return null;
    }

    /**
     * Clears any other selected item and then flips this one, so tapping a new marker moves the
     * selection and tapping the selected one clears it.
     */
    private void toggleSelection(int selectedIndex) {
        MarkerData item = getItems().get(selectedIndex);
        MarkerData selected = getSelectedItem();
        if (selected != null && selected != item) {
            selected.selected = false;
        }
        item.selected = !item.selected;
    }

    /**
     * Greedy character wrap: a line closes as soon as its width plus half of TEXT_SIZE exceeds
     * MAX_WIDTH, keeping the character that crossed the limit, and the remainder forms the last
     * line. Null or empty input gives an empty list. The method measures with paint, so it needs
     * draw to have created it.
     */
    private List<String> splitLines(String content) {
        List<String> result = new ArrayList<>();
        if (content == null || content.length() == 0) {
            return result;
        }

        int last = 0;
        for (int i = 0; i < content.length(); ++i) {
            String line = content.substring(last, i + 1);
            if (Utils.calcTextWidth(paint, line) + TEXT_SIZE / 2f > MAX_WIDTH) {
                result.add(line);
                last = i + 1;
            }
        }

        if (last != content.length()) {
            result.add(content.substring(last));
        }

        return result;
    }

    /**
     * 绘制图表提示器主体功能
     */
    public void draw(Canvas canvas) {
        if (getItems() == null) {
            return;
        }

        // Created on the first draw; every text-measuring helper relies on it being set here.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(TEXT_SIZE);
        }

        if (markerBounds != null) {
            // Hit areas are rebuilt on every frame, so taps are matched against what was last
            // drawn.
            markerBounds.clear();
            labelBounds.clear();
        }

        // The midpoint of the content area, which drawMarkerBox uses to pick the bubble's side.
        center[0] = viewPortHandler.contentLeft() / 2 + viewPortHandler.contentRight() / 2;
        center[1] = viewPortHandler.contentTop() / 2 + viewPortHandler.contentBottom() / 2;
        for (MarkerData item : getItems()) {
            drawMarker(canvas, item);
        }
    }

    /**
     * 外部调用此方法接收点击
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action counts as a tap. Dots are tested before bubbles, so where the
        // two overlap the tap counts as a marker click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < markerBounds.size(); i++) {
                if (markerBounds.get(i).contains(event.getX(), event.getY())) {
                    MarkerData item = getItems().get(i);
                    // The selection is toggled before onMarkerClick runs, so the listener sees the
                    // updated selected flag.
                    toggleSelection(i);
                    if (listener != null) {
                        listener.onMarkerClick(item);
                    }
                    return true;
                }
            }

            // A bubble tap notifies onLabelClick without changing the selection.
            for (int i = 0; i < labelBounds.size(); i++) {
                if (labelBounds.get(i).contains(event.getX(), event.getY())) {
                    MarkerData item = getItems().get(i);
                    if (listener != null) {
                        listener.onLabelClick(item);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 提供给外部监听点击事件, 外部需要在点击的时候做出响应
     */
    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public interface MarkerListener {
        void onMarkerClick(MarkerData item);

        void onLabelClick(MarkerData item);
    }
}
