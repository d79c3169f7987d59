/*
 * Computes one simple moving average of closing prices for each period in the config, each over
 * [from, to). computeMa keeps a running sum. When from is past the start, it seeds that sum with
 * sumClose, so an incremental call matches a full one.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.MaConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class MaIndex extends BaseIndex<QuoteData> {

    public MaIndex() {
        super(new MaConfig());
    }

    public static float[] computeMa(List<QuoteData> quoteDatas, int dayRange, int from, int to) {
        // The seed holds the closes of the dayRange entries just before from.
        double sum = from > 0 ? sumClose(quoteDatas, from, dayRange) : 0;
        float[] values = new float[to - from];
        for (int fromA = from, toA = 0; fromA < to; fromA++, toA++) {
            QuoteData datum = quoteDatas.get(fromA);
            sum += datum.close;
            // Until a full window exists the point is NaN, but the close is still added to the
            // sum.
            if (fromA < dayRange - 1) {
                values[toA] = Float.NaN;
            } else {
                // Example: with dayRange 5 and from 10, the seed holds indices 5–9; at 10, adding
                // index 10 and removing index 5 leaves 6–10, five closes.
                int indexToRemove = fromA - dayRange;
                if (indexToRemove >= 0) {
                    sum -= quoteDatas.get(indexToRemove).close;
                }
                values[toA] = (float) (sum / dayRange);
            }
        }

        return values;
    }

    private static double sumClose(List<QuoteData> quoteDatas, int from, int dayRange) {
        double sum;
        if (from == 0) {
            sum = quoteDatas.get(0).close;
            return sum;
        } else {
            sum = 0;
            for (int fromA = Math.max(from - dayRange, 0); fromA < from; fromA++) {
                sum += quoteDatas.get(fromA).close;
            }
            return sum;
        }
    }

    @Override
    protected List<IndexLineData> computeLines(String key, List<QuoteData> values, int from, int to) {
        // Labels and colors are indexed by parameter position, so the config arrays need at least
        // as many entries as there are params.
        int[] maParams = getConfig().getDefaultParams();
        List<IndexLineData> indexLineDatas = new ArrayList<>(maParams.length);
        // 生成MA列表并regist列表中
        for (int i = 0; i < maParams.length; i++) {
            int param = maParams[i];
            float[] line = computeMa(values, param, from, to);
            indexLineDatas.add(new IndexLineData(getConfig().getLabels()[i], line, getConfig().getColors()[i]));
        }
        return indexLineDatas;
    }

    @Override
    public String getName() {
        return "MA";
    }
}
