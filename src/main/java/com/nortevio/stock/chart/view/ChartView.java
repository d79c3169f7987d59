/*
 * Base view for combined charts driven by a BaseChartAdapter. setChartAdapter() registers an
 * observer, which builds CombinedData from the adapter on each change and passes it to
 * updateData(). While the view is detached, updateData() keeps the data as pending. While
 * attached, it applies the axis range and display count and posts a single reusable DrawDataTask
 * that calls setData and invalidates. Subclasses supply the style, axis-range policy and draw
 * order, and the style hook runs from the constructor. After markers are drawn, per-data-set index
 * labels for the last or highlighted x are built and handed to an IndexLabelListener.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.nortevio.stock.chart.listener.IndexOffsetGestureListener;
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.render.BaseAxisRenderer;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.view.adapter.BaseChartAdapter;
import com.nortevio.stock.chart.view.adapter.ChartDataProvider;
import com.lorneza.data.GkpResponse;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ChartView<T extends BaseChartAdapter> extends CombinedChart implements CombinedChartRenderer.RendererFactory {

    /**
     * Stays null until setChartAdapter(); drawIndexLabels checks for null, but drawMarkers reads
     * it first.
     */
    protected T adapter;
    /**
     * One observer instance is kept so the same object can be unregistered when the adapter is
     * replaced.
     */
    private ChartAdapterObserver adapterObserver = new ChartAdapterObserver();
    private long createTime = System.currentTimeMillis();

    /**
     * A single task is reused: updateData() removes it before posting again, so only the newest
     * data reaches setData.
     */
    private DrawDataTask drawDataTask = new DrawDataTask();
    /**
     * Holds the latest data received while detached; updateData() clears it once the data is
     * applied.
     */
    private CombinedData pendingData;
    private boolean attached = false;
    private boolean drawLineLabel = true;
    private IndexLabelListener drawLabelListener;

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the CombinedChart constructor, which has already called init(), so subclass
        // fields that have initializers are not yet set when this hook runs.
        initChartStyle();

        Log.i("TAG", "display ChartView: " + (System.currentTimeMillis() - createTime));
    }

    @Override
    protected void init() {
        // The order is set before super.init() so it is already in place when that call runs.
        setDrawOrder(getDrawOrder());
        super.init();
    }

    public CombinedChart.DrawOrder[] getDrawOrder() {
        return null;
    }

    @Override
    public com.github.mikephil.charting.renderer.DataRenderer createRenderer(CombinedChart.DrawOrder drawOrder, CombinedChart chart,
            com.github.mikephil.charting.animation.ChartAnimator animator, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        return null;
    }

    /**
     * i is the data set's position in drawIndexLabels and index is a display-list position; data
     * sets 0 to 3 map to dirCost1 to dirCost4, e.g. i=2 and index=15 test dirCost3 of the
     * sixteenth item. Any other i, an index past the list end or a null item gives false, and each
     * item must be a GkpResponse.DataBean or the cast throws.
     */
    private boolean isCostRising(int i, int index) {
        List displayList = getAdapter().getDisplayList();
        if (displayList != null && displayList.size() > index) {
            GkpResponse.DataBean dataBean = (GkpResponse.DataBean) displayList.get(index);
            if (dataBean == null) {
                return false;
            } else if (i == 0) {
                return dataBean.getDirCost1() > 0;
            } else if (i == 1) {
                return dataBean.getDirCost2() > 0;
            } else if (i == 2) {
                return dataBean.getDirCost3() > 0;
            } else if (i == 3) {
                return dataBean.getDirCost4() > 0;
            }
        }

        return false;
    }

    /**
     * Same mapping as isCostRising, but over the five change directions dirCh1 to dirCh5, so i
     * runs from 0 to 4.
     */
    private boolean isChangeRising(int i, int index) {
        List displayList = getAdapter().getDisplayList();
        if (displayList != null && displayList.size() > index) {
            GkpResponse.DataBean dataBean = (GkpResponse.DataBean) displayList.get(index);
            if (dataBean == null) {
                return false;
            } else if (i == 0) {
                return dataBean.getDirCh1() > 0;
            } else if (i == 1) {
                return dataBean.getDirCh2() > 0;
            } else if (i == 2) {
                return dataBean.getDirCh3() > 0;
            } else if (i == 3) {
                return dataBean.getDirCh4() > 0;
            } else if (i == 4) {
                return dataBean.getDirCh5() > 0;
            }
        }

        return false;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        super.drawMarkers(canvas);
        // The indicator type is read here before drawIndexLabels' null check, so an adapter must
        // be set before the first draw; "KP" charts get no index labels.
        if (!getAdapter().getIndicatorType().equals("KP")) {
            drawIndexLabels(canvas);
        }
    }

    protected void drawIndexLabels(Canvas canvas) {
        if (adapter == null || !adapter.isValid()) {
            return;
        }

        BaseAxisRenderer baseAxisRenderer = getIndexLabelRendererBase();
        if (baseAxisRenderer == null) {
            return;
        }
        // Line sets come before bar sets, and this order fixes both the i passed to the direction
        // checks and the order of the labels.
        List<IDataSet> dataSets = new ArrayList<>();
        if (getLineData() != null) {
            List<ILineDataSet> lineDataSets = getLineData().getDataSets();
            if (lineDataSets != null) {
                dataSets.addAll(lineDataSets);
            }
        }
        if (getBarData() != null) {
            List<IBarDataSet> barDataSets = getBarData().getDataSets();
            if (barDataSets != null) {
                dataSets.addAll(barDataSets);
            }
        }

        //如果没有任何数据被填充，就直接返回
        if (dataSets.isEmpty()) {
            return;
        }

        // The gesture listener's offset turns a chart x into a display-list position: x 12.0 with
        // offset 100 reads item 112.
        int indexOffset = 0;
        if (getOnChartGestureListener() instanceof IndexOffsetGestureListener) {
            indexOffset = ((IndexOffsetGestureListener)getOnChartGestureListener()).getIndexOffset();
        }

        boolean highlight = false;
        float xfinalValue = 0;
        // xfinalValue becomes the largest last-entry x over all data sets, e.g. 60 if the line
        // ends at 59 and the bars at 60.
        for (IDataSet dataSet : dataSets) {
            int entryCount = dataSet.getEntryCount();
            if (entryCount == 0) {
                continue;
            }
            Entry last = dataSet.getEntryForIndex(entryCount - 1);
            float currLastEntryX = last.getX();
            if (currLastEntryX > xfinalValue) {
                xfinalValue = currLastEntryX;
            }
        }
        // A highlight replaces that x only if it is not past the transformer's display count; if
        // several qualify, the last one wins.
        for (int index = 0; mIndicesToHighlight != null && index < mIndicesToHighlight.length; index++) {
            float x = mIndicesToHighlight[index].getX();
            float leftBowndry = getRendererXAxis().getTransformer().getDisplayCount();
            if (x <= leftBowndry) {
                xfinalValue = x;
                mIndicesToHighlight[index].getDataIndex();
                highlight = true;
            }
        }

        // Only CBX and TDX labels get an up or down arrow.
        boolean eachHasArrow = "CBX".equals(adapter.getIndicatorType())
                || "TDX".equals(adapter.getIndicatorType());

        // Keys are "label:", so data sets with the same label share one entry; a later put keeps
        // the first entry's position but replaces its text. labels gets the formatted native text
        // and rawLabels the formatter text.
        LinkedHashMap<String, IndexLabel> labels = new LinkedHashMap<>();
        LinkedHashMap<String, IndexLabel> rawLabels = new LinkedHashMap<>();
        for (int i=0; i<dataSets.size(); i++) {
            IDataSet dataSet = dataSets.get(i);
            String dataLabel = dataSet.getLabel() + ":";

            // The price series gets no index label.
            if ("价格".equals(dataSet.getLabel())) {
                continue;
            }
            DefaultValueFormatter formatter = baseAxisRenderer.format(dataSet.getLabel(), adapter.getCategoryInfo().getVolumnUnit());

            // Every series except VOL is set to the precision of the adapter's last price.
            if (!"VOL".equals(dataSet.getLabel())) {
                formatter.setup(adapter.getLastPriceDigits());
            }

            // 有y值的点内可能会有多个
            List<Entry> y = dataSet.getEntriesForXValue(xfinalValue);
            Entry e = (y == null || y.isEmpty()) ? null : y.get(0);
            //同名label已有值且当前dataSet没有对应点时，跳过
            if ((e == null) && labels.get(dataLabel) != null) {
                continue;
            }
            if (e != null) {
                if (adapter.getIndicatorType().equals("CBX")) {
                    // The direction is stored on the entry itself and read when the arrow is
                    // appended below.
                    e.arrwoUp = isCostRising(i, Math.round(xfinalValue)+indexOffset);
                } else if (adapter.getIndicatorType().equals("TDX")){
                    e.arrwoUp = isChangeRising(i, Math.round(xfinalValue)+indexOffset);
                }
            }

            float yValue = Float.NaN;
            if (dataLabel.contains("VOL")) {
                //没有highlight,取数组最后一个值,而不是dataset最后的一个x的值
                if (!highlight || (xfinalValue == (dataSet.getEntryCount()-1))) {
                    //TODO:把volumn放置到adapter里面去
                    if( adapter != null &&
                            adapter.getDisplayList() != null && adapter.getDisplayList().size() > 0 &&
                            (adapter.getDisplayList().get(adapter.getDisplayList().size()-1)) instanceof QuoteData ) {
                        yValue = (float) (((QuoteData) (adapter.getDisplayList().get(adapter.getDisplayList().size()-1))).volume);
                    } else {
                        yValue = 0;
                    }
                } else {
                    if (e != null) {
                        yValue = e.getY();
                    }
                }
            } else {
                if (e != null) {
                    yValue = e.getY();
                }
            }
            String text = "";
            String nativeText = "";
            //值是Float.NaN时label显示，比如--
            if (Float.isNaN(yValue)) {
                // A missing value shows "--"; in arrow mode the native text stays empty.
                if (eachHasArrow) {
                    text = dataLabel + "--";
                } else {
                    nativeText = text = dataLabel + "--";
                }
            } else {
                // Native text is built only when line labels are on. Volume units depend on
                // category type: type 3 uses formatVolumeUnit with 手, type 0 uses the suffix form
                // with 手, and any other type uses 股. Passing the float through String.valueOf
                // keeps its short decimal form, so 0.1f becomes 0.1, not 0.10000000149.
                if (isDrawLineLabel()) {
                    if (dataLabel.contains("VOL")) {
                        if (adapter.getCategoryInfo().type == 3) {
                            nativeText = dataLabel + QuoteFormatter.formatVolumeUnit(Double.parseDouble(String.valueOf(yValue)), 2, "手");
                        } else {
                            nativeText = adapter.getCategoryInfo().type == 0
                                    ? (dataLabel + QuoteFormatter.formatVolumeSuffix(Double.parseDouble(String.valueOf(yValue)), 2, "手"))
                                    : (dataLabel + QuoteFormatter.formatVolumeSuffix(Double.parseDouble(String.valueOf(yValue)), 2, "股"));
                        }
                    } else {
                        nativeText = dataLabel + (QuoteFormatter.formatLargeNumber(Double.parseDouble(String.valueOf(yValue)), 3));
                    }

                }

                // VOL gets no formatter text, so in arrow mode its text is only the arrow.
                if (!dataLabel.contains("VOL")) {
                    text = dataLabel + formatter.getFormattedValue(yValue, e, i, mViewPortHandler);
                }
                if (eachHasArrow) {
                    // The arrow points up unless an entry exists with its flag false, so a missing
                    // entry shows ↑.
                    text = text + (e != null && !e.arrwoUp ? "↓" : "↑");
                }
            }
            labels.put(dataLabel, new IndexLabel(nativeText, dataSet.getColor()));
            rawLabels.put(dataLabel, new IndexLabel(text, dataSet.getColor()));
        }

        if (drawLabelListener != null) {
            // Each callback receives a new list copied from the map values.
            drawLabelListener.onLabelsUpdated(new ArrayList<>(labels.values()));
            drawLabelListener.onLabelsLoaded(new ArrayList<>(rawLabels.values()));
        }
    }

    public T getAdapter() {
        return adapter;
    }

    protected BaseAxisRenderer getIndexLabelRendererBase() {
        // A new renderer is created on every call, which means on every draw of the labels.
        return BaseAxisRenderer.create(adapter.getIndicatorType(), mAxisLeft, mViewPortHandler);
    }

    public IndexLabelListener getOnDrawLabelListener() {
        return drawLabelListener;
    }

    public boolean isDrawLineLabel() {
        return drawLineLabel;
    }

    /**
     * While attached, pending data is dropped, the axis range is updated for non-null data, and a
     * positive adapter display count goes to both transformers before the task is reposted. Null
     * data is still posted and reaches setData. While detached, the data, even null, replaces
     * whatever is pending.
     */
    protected void updateData(CombinedData data) {
        if (attached) {
            pendingData = null;
            if (data != null) {
                updateAxisRange(data);
            }
            int displayCount = adapter.getDisplayCount();
            if (displayCount > 0) {
                mLeftAxisTransformer.setDisplayCount(displayCount);
                mRightAxisTransformer.setDisplayCount(displayCount);
            }

            removeCallbacks(drawDataTask);
            drawDataTask.data = data;
            post(drawDataTask);
        } else {
            pendingData = data;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Replays data that arrived while detached, so it is drawn once the view is attached.
        if (pendingData != null) {
            updateData(pendingData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currtime = System.currentTimeMillis();
        super.onDraw(canvas);
        Log.i("TAG", "----onDraw: " + (System.currentTimeMillis()-currtime));
    }

    /**
     * The new adapter must be non-null, since it is registered without a check;
     * notifyDataChanged() asks it to notify, which reaches ChartAdapterObserver.onDataChanged to
     * build and post the data.
     */
    public void setChartAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }

        this.adapter = adapter;
        this.adapter.registerObserver(adapterObserver);
        this.adapter.notifyDataChanged();
    }

    public void setDrawLineLabel(boolean visible) {
        drawLineLabel = visible;
    }

    public void setOnDrawLabelListener(IndexLabelListener listener) {
        drawLabelListener = listener;
    }

    protected abstract void initChartStyle();

    protected abstract void updateAxisRange(CombinedData data);

    private class ChartAdapterObserver extends ChartDataProvider.ChartObserver {
        @Override
        public void onDataChanged() {
            if (adapter != null) {
                //更新adapter里面的数据，驱动页面绘制
                long currTime = System.currentTimeMillis();
                // The data is rebuilt from the adapter on every change notification, and no
                // earlier CombinedData is reused.
                CombinedData data = adapter.buildChartData();
                updateData(data);
                Log.i("TAG", "----onChanged: " + (System.currentTimeMillis()-currTime));
            }
        }
    }

    private class DrawDataTask implements Runnable {
        public CombinedData data;
        @Override
        public void run() {
            // If the view detaches between post and run, this data is kept as pending unless
            // newer data is already pending.
            if (attached) {
                setData(data);
                postInvalidate();
            } else if (pendingData == null) {
                pendingData = data;
            }
        }
    }
}
