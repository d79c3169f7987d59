/*
 * Computes DIF, DEA and a histogram line from closing prices, incrementally. Each call covers only
 * [from, to). The EMAs continue from seeds stored per cache key in lastValues, and a call starting
 * at 0 ignores those seeds. Afterwards the seeds are moved to the last entry not flagged
 * quotePrice, so the next call can redo the flagged trailing entries.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.MacdConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MacdIndex extends BaseIndex<QuoteData> {

    /**
     * Keys are the cache key plus _lastAX, _lastBX or _lastDEA; a missing entry counts as 0.
     */
    private HashMap<String, Float> lastValues = new HashMap<>();

    public MacdIndex() {
        super(new MacdConfig());
    }

    @Override
    protected List<IndexLineData> computeLines(String key, List<QuoteData> values, int from, int to) {
        // 如果没有增加的数据，则什么都不做
        if (from == to) return null;
        float lastAX = lastValues.get(key + "_lastAX") == null ? 0 : lastValues.get(key + "_lastAX");
        float lastBX = lastValues.get(key + "_lastBX") == null ? 0 : lastValues.get(key + "_lastBX");
        float lastDEA = lastValues.get(key + "_lastDEA") == null ? 0 : lastValues.get(key + "_lastDEA");
        // 从配置中获得需要的参数
        int[] params = getConfig().getDefaultParams();
        // 获得需要的计算数据
        float[] datas = extractValues(values, from, to, d -> d.close);
        // The config's params are used as [0] for AX, [2] for BX and [1] for DEA.
        int paramA = params[0];
        int paramB = params[2];
        int paramDEA = params[1];
        float[] axList = computeEma(datas, paramA, from, to, lastAX);
        float[] bxList = computeEma(datas, paramB, from, to, lastBX);
        // DIF is AX minus BX at each point, DEA is an EMA of DIF, and the histogram is (DIF - DEA)
        // * 2.
        float[] difList = combine(axList, bxList, (a, b) -> a - b);
        float[] deaList = computeEma(difList, paramDEA, from, to, lastDEA);
        float[] macdList = combine(difList, deaList, (a, b) -> (a - b) * 2);
        List<IndexLineData> indexLineDatas = new ArrayList<>(3);
        // 把计算的3条线保存起来
        IndexLineData difLine = new IndexLineData(getConfig().getLabels()[0], difList, getConfig().getColors()[0]);
        IndexLineData deaLine = new IndexLineData(getConfig().getLabels()[1], deaList, getConfig().getColors()[1]);
        IndexLineData macdLine = new IndexLineData(getConfig().getLabels()[2], macdList, getConfig().getColors()[2], true);
        indexLineDatas.add(difLine);
        indexLineDatas.add(deaLine);
        indexLineDatas.add(macdLine);
        // 下次要求计算的参数，是当前集合中去除最后几根虚拟线的值
        int invalidQuoteDataCount = 0;
        // Counts trailing entries within [from, to) whose quotePrice flag is set, stopping at the
        // first unset one.
        for (int i = to - 1; i >= from && values.get(i).quotePrice; --i) {
            invalidQuoteDataCount++;
        }
        int endIndex = datas.length - 1;
        endIndex = endIndex - invalidQuoteDataCount;
        // If every entry in the range is flagged, the old seeds stay as they were.
        if (endIndex >= 0) {
            lastValues.put(key + "_lastAX", axList[endIndex]);
            lastValues.put(key + "_lastBX", bxList[endIndex]);
            lastValues.put(key + "_lastDEA", deaList[endIndex]);
        }
        return indexLineDatas;
    }

    private float[] computeEma(float[] data, int n, int from, int to, float lastEma) {
        float[] emaArray = new float[to - from];
        float factor = emaFactor(n);
        float ema;
        // 从cache中获取上次缓存位置最后一个值来避免无变化时的无用计算
        for (int i = 0, j = from; j < to; ++i, ++j) {
            // Absolute index 0 seeds the EMA with its own value. The first point of a later range
            // continues from lastEma, and every other point uses the previous point in this array.
            if (j == 0) {
                ema = data[i];
            } else if (j == from) {
                ema = ema(data[i], lastEma, factor);
            } else {
                ema = ema(data[i], emaArray[i - 1], factor);
            }
            emaArray[i] = ema;
        }
        return emaArray;
    }

    private float emaFactor(int n) {
        // Example: n 9 gives 0.2, and a value of 12 after an EMA of 10 gives 10.4.
        return (float) 2 / (n + 1);
    }

    private float ema(float data, float previousEma, float factor) {
        return (data - previousEma) * factor + previousEma;
    }

    private float[] extractValues(List<QuoteData> datas, int from, int to, Function<QuoteData, Float> map) {
        int length = to - from;
        float[] values = new float[length];
        int toA = 0;
        for (int fromA = from; fromA < to; fromA++, toA++) {
            QuoteData datum = datas.get(fromA);
            values[toA] = map.apply(datum);
        }
        return values;
    }

    public interface BinaryOperator<F, F2, T> {
        T apply(F var, F2 var2);
    }

    /**
     * The length comes from values1, so values2 must be at least as long.
     */
    private float[] combine(float[] values1, float[] values2, BinaryOperator<Float, Float, Float> operator) {
        int length = values1.length;
        float[] combined = new float[length];
        for (int i = 0; i < length; i++) {
            float v1 = values1[i];
            float v2 = values2[i];
            combined[i] = operator.apply(v1, v2);
        }
        return combined;
    }

    @Override
    public String getName() {
        return "MACD";
    }
}
