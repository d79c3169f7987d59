/*
 * Exposes trade volume as a single line. computeLines slices [from, to), converts each quote's
 * volume to float through extractValues, and tags the line with the config's first label and
 * color.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.VolumeConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class VolumeIndex extends BaseIndex<QuoteData> {

    public VolumeIndex() {
        super(new VolumeConfig());
    }

    @Override
    protected List<IndexLineData> computeLines(String key, List<QuoteData> values, int from, int to) {
        float[] volumes = extractValues(values.subList(from, to), d -> (float) d.volume);
        List<IndexLineData> lines = new ArrayList<>(1);
        lines.add(new IndexLineData(this.getConfig().getLabels()[0], volumes, this.getConfig().getColors()[0], true));
        return lines;
    }

    /**
     * Maps the elements in order, so output index i is input index i. The mapping reads a field of
     * each quote, so entries must be non-null.
     */
    public static float[] extractValues(List<QuoteData> datas, Function<QuoteData, Float> map) {
        int length = datas.size();
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            values[i] = map.apply(datas.get(i));
        }
        return values;
    }

    @Override
    public String getName() {
        return "VOLUME";
    }
}
