/*
 * Builds a single volume bar dataset over the whole quote list, on top of an AvgChartAdapter
 * parent that supplies the context and the highlight setting. The three-argument update reloads
 * with the indicator fixed to VOLUME and unadjusted prices.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;
import android.util.Log;

import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;

import java.util.List;

public class VolumeChartAdapter extends AvgChartAdapter {
    private float barWidth;

    public VolumeChartAdapter(Context context) {
        super(context);
    }

    @Override
    public void updateData(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType) {
        loadData(dataList, categoryInfo, lineType, "VOLUME", FQType.BFQ);
    }

    @Override
    public CombinedData buildChartData() {
        if (dataList == null || dataList.isEmpty()) {
            // Empty input yields an empty CombinedData rather than null, unlike the candle and
            // main adapters.
            return new CombinedData();
        }
        long startTime = System.currentTimeMillis();
        IndexRepository indicator = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        // The bar range runs from 0 over every loaded quote; barWidth stays 0 until setBarWidth is
        // called.
        int avgVolume = dataList.size();
        BarData newSimpleBarData = ChartDataBuilder.newSimpleBarData(context, indicator.loadIndexLines(getCategoryId(), getLineType(), getFqType()), indicator
                .load(getCategoryId(), getLineType(), getFqType()), true, barWidth, 0, avgVolume);
        newSimpleBarData.setHighlightEnabled(isHighlightEnabled());
        CombinedData combinedData = new CombinedData();
        combinedData.setData(newSimpleBarData);
        // Logs how many milliseconds the build took.
        Log.i("TAG", "AvgVolumnChartAdapter----buildChartData: " + (System.currentTimeMillis() - startTime));

        return combinedData;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
