/*
 * Turns a slice of minute quotes into two lines: the price from each close and the average from
 * each avg. Each line takes its name and colour from the first two labels and colours of its
 * AvgConfig.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.AvgConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图的价格线和均价线，取每条数据的 close 和 avg
 */
public class AvgIndex extends BaseIndex<QuoteData> {

    public AvgIndex() {
        super(new AvgConfig());
    }

    @Override
    protected List<IndexLineData> computeLines(String key, List<QuoteData> values, int from, int to) {
        // A view of the bars from from (inclusive) to to (exclusive); both bounds must lie within
        // the list.
        List<QuoteData> range = values.subList(from, to);
        float[] prices = VolumeIndex.extractValues(range, d -> d.close);
        float[] avgs = VolumeIndex.extractValues(range, d -> d.avg);
        List<IndexLineData> lines = new ArrayList<>(2);
        lines.add(new IndexLineData(getConfig().getLabels()[0], prices, getConfig().getColors()[0]));
        lines.add(new IndexLineData(getConfig().getLabels()[1], avgs, getConfig().getColors()[1]));
        return lines;
    }

    @Override
    public String getName() {
        return "AVG";
    }
}
