/*
 * Computes the Williams %R oscillator from quote bars and returns it as chart lines. computeLines
 * runs computeWilliamsR once per configured period. For each bar, computeWilliamsR takes the
 * highest high and lowest low over the trailing period bars from findExtremes.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.WrConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WilliamsRIndicator extends BaseIndex<QuoteData> {

    /**
     * Returns one value per bar in [fromIndex, toIndex), so slot 0 holds fromIndex. A bar whose
     * absolute index is below period - 1 has no full window and gets NaN.
     */
    public static float[] computeWilliamsR(List<QuoteData> values, int period, int fromIndex, int toIndex) {
        float[] williamsR = new float[toIndex - fromIndex];
        int index = 0;
        for (int i = fromIndex; i < toIndex; i++) {
            if (i < (period - 1)) {
                williamsR[index++] = Float.NaN;
            } else {
                float[] extremes = findExtremes(values.subList(i - period + 1, i + 1));
                // Computes (highest high - close) / (highest - lowest) * 100. For example, highs
                // 10,12,11, lows 8,9,7 and close 10 give (12-10)/(12-7)*100 = 40.
                williamsR[index++] = ((extremes[0] - values.get(i).close) / (extremes[0] - extremes[1])) * 100;
            }
        }
        return williamsR;
    }

    public WilliamsRIndicator() {
        super(new WrConfig());
    }

    private static float[] findExtremes(List<QuoteData> data) {
        if (data == null) {
            return null;
        }
        float[] highArray = new float[data.size()];
        float[] lowArray = new float[data.size()];
        for (int i = 0; i < data.size(); i++) {
            highArray[i] = data.get(i).high;
            lowArray[i] = data.get(i).low;
        }
        // Only the local copies are sorted, so the list is left as it was. The last sorted high
        // and the first sorted low are the window's extremes.
        Arrays.sort(highArray);
        Arrays.sort(lowArray);
        float[] extremes = new float[2];
        extremes[0] = highArray[data.size() - 1];
        extremes[1] = lowArray[0];
        return extremes;
    }

    @Override
    protected List<IndexLineData> computeLines(String indexName, List<QuoteData> data, int fromIndex, int toIndex) {
        int[] defaultReferValue = getConfig().getDefaultParams();
        List<IndexLineData> lines = new ArrayList<>(defaultReferValue.length);
        // Labels and colours are indexed in step with the default params, so both arrays need at
        // least as many entries.
        for (int i = 0; i < defaultReferValue.length; i++) {
            final int param = defaultReferValue[i];
            lines.add(new IndexLineData(
                    getConfig().getLabels()[i],
                    computeWilliamsR(data, param, fromIndex, toIndex),
                    getConfig().getColors()[i]
            ));
        }
        return lines;
    }

    @Override
    public String getName() {
        return "WR";
    }

}
