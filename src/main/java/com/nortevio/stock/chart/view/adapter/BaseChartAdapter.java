/*
 * Holds the chart's current instrument, line period, indicator name and price-adjustment type,
 * together with the quote list and an extra indicator response list, and notifies observers when
 * they change. loadData and loadDataWithExtras replace everything unconditionally. updateData
 * applies only when the instrument, period and indicator match those already held. Both write the
 * new data into the IndexRepository that IndexFactory returns for the instrument and indicator,
 * which subclasses later read in buildChartData.
 */
package com.nortevio.stock.chart.view.adapter;

import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TimerAxis;
import com.lorneza.data.GkpResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChartAdapter extends ChartDataProvider {
    protected CategoryInfo categoryInfo;
    private LineType lineType;
    private TimerAxis timerAxis;
    /**
     * Defaults are indicator "EMPTY", unadjusted prices and 66 visible bars; the count is only
     * stored and returned here.
     */
    private String indicatorType = "EMPTY";
    private FQType fqType = FQType.BFQ;
    private int displayCount = 66;
    /**
     * volatile so a quote written on one thread is seen by readers on another without extra
     * locking.
     */
    protected volatile QuoteData latestQuote;
    /**
     * True only once an instrument with an id, a line type and an indicator are all set, which
     * getCategoryId and the repository lookups depend on.
     */
    public boolean isValid() {
        return categoryInfo != null && categoryInfo.id != null && lineType != null && indicatorType != null;
    }

    /**
     * Returns true when nothing changed: the same instrument id, the same line type by identity,
     * and an equal non-null indicator. A null id or a null indicator gives false.
     */
    private boolean isChangeForSubscribeChart(String categoryId, LineType lineType, String indicatorType) {
        if (categoryId == null) {
            return false;
        }
        if (!categoryId.equals(getCategoryId())) {
            return false;
        }
        if (getLineType() != lineType) {
            return false;
        }
       return indicatorType != null&&indicatorType.equals(getIndicatorType());
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setIndicatorType(String indicatorType) {
        this.indicatorType = indicatorType;
    }

    public void setFqType(FQType fqType) {
        this.fqType = fqType;
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    protected List<QuoteData> dataList;
    protected List<GkpResponse.DataBean> dataBeanList;

    public void loadData(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType, String indicatorType, FQType fqType) {
        loadDataWithExtras(dataList, categoryInfo, lineType, indicatorType, fqType, new ArrayList<GkpResponse.DataBean>());
    }

    public void loadDataWithExtras(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType, String indicatorType, FQType fqType, List<GkpResponse.DataBean> dataBeanList) {
        this.dataList = dataList;
        this.dataBeanList = dataBeanList;
        setCategoryInfo(categoryInfo);
        setLineType(lineType);
        setIndicatorType(indicatorType);
        setFqType(fqType);
        // The fields are set first because the lookup and update read them back through the
        // getters. For example, a k1d line with "TDX" stores the response beans, while a k1d line
        // with "MA" stores the quotes.
        IndexRepository indicator = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        indicator.update(getCategoryId(), getLineType(), isIndexLine(lineType, indicatorType) ? dataBeanList : dataList, fqType);
        notifyDataChanged();
    }

    /**
     * 仅当品种、周期和指标未变时刷新数据
     */
    public void updateData(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType, String indicatorType, FQType fqType) {
        // Null or empty lists are dropped, so a blank push leaves the chart as it was.
        // categoryInfo must be non-null, since its id is read next.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (!isChangeForSubscribeChart(categoryInfo.id, lineType, indicatorType)) {
            return;
        }
        this.dataList = dataList;
        setCategoryInfo(categoryInfo);
        setLineType(lineType);
        setIndicatorType(indicatorType);
        setFqType(fqType);
        IndexRepository indicator = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        // Unlike loadDataWithExtras, this calls save, always stores the quote list and leaves
        // dataBeanList untouched.
        indicator.save(getCategoryId(), getLineType(), dataList, fqType);
        notifyDataChanged();
    }

    public void setLatestQuote(QuoteData latestQuote) {
        this.latestQuote = latestQuote;
    }

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    /**
     * Throws NullPointerException while no CategoryInfo has been set.
     */
    public String getCategoryId() {
        return categoryInfo.id;
    }

    public String getIndicatorType() {
        return indicatorType;
    }

    public LineType getLineType() {
        return lineType;
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    public List getDisplayList() {
        //加载日线指标数据
        if (isIndexLine(lineType, indicatorType)) {
            return dataBeanList;
        } else {
            //展示历史行情数据
            return dataList;
        }
    }

    public int getLastPriceDigits() {
        return categoryInfo.getDecimalDigits(categoryInfo.getLastPrice());
    }

    public int getDecimalDigits(double number) {
        return categoryInfo.getDecimalDigits(number);
    }

    public FQType getFqType() {
        return fqType;
    }

    public QuoteData getLatestQuote() {
        return latestQuote;
    }

    public LineType getCurrentLineType() {
        return lineType;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    protected boolean isIndexLine(LineType lineType, String indexType) {
        boolean isSupportedIndex = "CBX".equals(indexType) || "TDX".equals(indexType);
        boolean isEri1Day = LineType.k1d == lineType;
        return isSupportedIndex && isEri1Day;
    }
}
