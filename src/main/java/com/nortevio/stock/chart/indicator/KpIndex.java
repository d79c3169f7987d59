/*
 * Sets a marker on each quote and returns a single adaptive average line, both computed from
 * closing prices. computeLines always recomputes over the whole list. computeSignals runs two
 * adaptive averages and derives crossing flags, and computeLines writes kpBs onto the quotes
 * before cutting the first average to [from, to). Any exception, including a series too short for
 * the averages, makes computeLines return null, which the base class treats as nothing to merge.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.config.KpConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KpIndex extends BaseIndex<QuoteData> {

    public KpIndex() {
        super(new KpConfig());
    }

    /**
     * 自适应移动平均
     * data-输入数据
     * period-周期
     * fastPeriod/slowPeriod-定义EMA的快慢周期参数
     * ouput:: 需要显示的走势数据
     */
    public static float[] computeAdaptiveAverage(float[] data, int period, float fastPeriod, float slowPeriod) throws Exception {
        // Example: fastPeriod 5 gives 2/6 ≈ 0.333, and slowPeriod 9 gives 0.2.
        float fast = 2 / (fastPeriod + 1);// 定义EMA的快周期因子
        float slow = 2 / (slowPeriod + 1);// 定义EMA的慢周期因子
        float[] ouptput = new float[data.length];
        // step.01 判断data大小是否大于period
        if (data.length <= period)
            throw new Exception("data is to short to calculate");
        // step.02 将ouput前period周期从data取值;
        System.arraycopy(data, 0, ouptput, 0, period);
        for (int i = period; i < data.length; i++) {
            // step.03 计算方向因子
            float Dir = Math.abs(data[i] - data[i - period]);
            float noDir = 0;
            for (int j = i; j >= i - period + 1; j--)
                noDir += Math.abs(data[j] - data[j - 1]);
            // step.04 计算效率因子
            float Ef = noDir == 0 ? 0 : Dir / noDir;
            // step.05 计算平滑因子
            float c = (float) Math.pow(Ef * (fast - slow) + slow, 2);
            // step.06 计算每天的平滑移动平均线
            ouptput[i] = ouptput[i - 1] + c * (data[i] - ouptput[i - 1]);
        }
        return ouptput;
    }


    private float[] extractValues(List<QuoteData> datas, int from, int to, Function<QuoteData, Float> map) {
        int length = to - from;
        float[] values = new float[length];
        int toA = 0;
        for (int fromA = from; fromA < to; fromA++, toA++) {
            QuoteData datum = datas.get(fromA);
            if (datum == null) {
                values[toA] = 0;
                continue;
            }
            values[toA] = map.apply(datum);
        }
        return values;
    }


    /**
     * 中期信号计算
     */
    public static float[][] computeSignals(float[] data, int DMA_N, float DMA_L, float DMA_S, int MACD_PERIOD, float MACD_L, float MACD_S) throws Exception {
        // Both calls throw unless data has more than DMA_N and more than MACD_PERIOD points.
        float[] DMA = computeAdaptiveAverage(data, DMA_N, DMA_L, DMA_S);
        float[] A = computeAdaptiveAverage(data, MACD_PERIOD, MACD_L, MACD_S);//快线
        // 快线当日与前一日的比值
        float[] i11In = new float[A.length];
        i11In[0] = 0;
        for (int i = 1; i < A.length; i++)
            i11In[i] = A[i] / A[i - 1];
        // 只有一个值时以1填充
        if (DMA.length == 1) {
            DMA = new float[data.length];
            for (int i = 0; i < DMA.length; i++)
                DMA[i] = 1;
        }
        if (data.length == 1) {
            data = new float[DMA.length];
            for (int i = 0; i < data.length; i++)
                data[i] = 1;
        }

        // 收盘价上穿DMA的位置
        float[] i33In = new float[DMA.length];
        for (int i = 0; i < DMA.length; i++)
            i33In[i] = data[i] - DMA[i];
        float[] i33Out = new float[i33In.length];
        i33Out[0] = 0;
        // Index 0 has no previous point and stays 0.
        for (int i = 1; i < i33Out.length; i++)
            i33Out[i] = (((i33In[i - 1] <= 0) ? 1.0F : 0.0F)) * (((i33In[i] > 0) ? 1.0F : 0.0F));

        // 上穿且快线比值小于1.003
        float[] i22In = i33Out;
        float[] i22Out_1 = i11In;
        float[] i22Out = new float[i22In.length];// 输出结果
        for (int i = 0; i < i22In.length; i++)
            i22Out[i] = i22In[i] * (((i22Out_1[i] < 1.003) ? 1.0F : 0.0F));

        // DMA上穿收盘价的位置
        float[] i66Out = new float[DMA.length];
        for (int i = 0; i < DMA.length; i++)
            i66Out[i] = DMA[i] - data[i];

        float[] i7_1In = i66Out;
        float[] i7_1Out = new float[i7_1In.length];
        i7_1Out[0] = 0;
        for (int i = 1; i < i7_1Out.length; i++)
            i7_1Out[i] = (((i7_1In[i - 1] <= 0) ? 1.0F : 0.0F)) * (((i7_1In[i] > 0) ? 1.0F : 0.0F));

        // Every row has data.length entries; computeLines turns 1s in row 0 into kpBs 1 and 1s in
        // row 1 into kpBs 0.
        return new float[][]{i22Out, i7_1Out, DMA};

    }

    @Override
    protected List<IndexLineData> computeLines(String key, List<QuoteData> values, int from, int to) {
        List<IndexLineData> indexLineDatas = new ArrayList<>();
        // A null quote contributes a close of 0.
        float[] closePrice = extractValues(values, 0, values.size(), d -> d.close);
        List<QuoteData> quoteData = null;
        float[][] output = null;

        try {
            quoteData = values.subList(0, values.size());
            // Fixed parameters are used instead of the config's: DMA period 7 with factors from 5
            // and 9, and a fast line with period 17 and factors from 15 and 14. More than 17
            // quotes are therefore needed.
            output = computeSignals(closePrice,
                    7, 5, 9,
                    17, 15, 14);
            for (int i = 0; i < quoteData.size(); i++) {
                QuoteData data = quoteData.get(i);
                // Both flags cannot be 1 at one index, since one needs close above DMA and the
                // other DMA above close. Quotes with neither flag keep their previous kpBs.
                if (output[0][i] == 1)
                    data.kpBs = 1;
                if (output[1][i] == 1)
                    data.kpBs = 0;
            }

            // Only this slice is returned, although flags were written across the whole list.
            float[] copyVals = Arrays.copyOfRange(output[2], from, to);
            IndexLineData line = new IndexLineData(getConfig().getLabels()[0], copyVals, getConfig().getColors()[0]);
            indexLineDatas.add(line);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return indexLineDatas;
    }

    @Override
    public String getName() {
        return "KP";
    }
}
