/*
 * Builds five band lines from server-supplied DataBean records: a middle line, an upper and a
 * lower line, and an outer upper and outer lower line. Each is taken directly from the record's
 * fields over [from, to). buildSeriesRange produces one array per field in a fixed order, and
 * computeLines pairs each array with the label and color at the same position. The base class
 * receives the shared CbxConfig instance, but the labels and colors used here are local.
 */
package com.nortevio.stock.chart.indicator;

import android.graphics.Color;

import com.nortevio.stock.chart.config.CbxConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.lorneza.data.GkpResponse;

import java.util.ArrayList;
import java.util.List;

public class TdxIndex extends BaseIndex<GkpResponse.DataBean> {

    public TdxIndex() {
        super(CbxConfig.getInstance());
    }

    /**
     * The order must match both labels and the series order returned by buildSeriesRange.
     */
    private static final int[] colors = new int[]{
            Color.parseColor("#FFF9A834"),
            Color.parseColor("#FFDCC000"),
            Color.parseColor("#FFD800FF"),
            Color.parseColor("#FFDCC000"),
            Color.parseColor("#FF8E00FF")
    };

    private static final String[] labels = new String[]{"中轨", "上轨", "下轨", "上上轨", "下下轨"};

    @Override
    protected List<IndexLineData> computeLines(String key, List<GkpResponse.DataBean> values, int from, int to) {
        // The series cover values from index from up to, but not including, index to.
        List<IndexLineData> indexLineDatas = new ArrayList<>(4);
        if (values == null || values.isEmpty()) {
            return indexLineDatas;
        }
        // A null first record fails this check and yields no lines at all.
        if (!(values.get(0) instanceof GkpResponse.DataBean)) {
            return indexLineDatas;
        }

        // 生成各条线并加入列表中
        List<float[]> lines = buildSeriesRange(from, to, values);
        for (int i = 0; i < lines.size(); i++) {
            float[] line = lines.get(i);
            if (line != null) {
                // The leading flag is true only for the second and third series, the up and low
                // lines.
                indexLineDatas.add(new IndexLineData(i == 1 || i == 2, labels[i], line, colors[i]));
            }
        }
        return indexLineDatas;
    }

    private List<float[]> buildSeriesRange(int from, int to, List<GkpResponse.DataBean> values) {
        if (values == null) return new ArrayList<>(4);
        values = values.subList(from, to);
        int length = values.size();
        float[] mid = new float[length];
        float[] up = new float[length];
        float[] low = new float[length];
        float[] upUp = new float[length];
        float[] lowLow = new float[length];
        for (int i = 0; i < values.size(); i++) {
            GkpResponse.DataBean datum = values.get(i);
            // A null record becomes NaN in all five series.
            if (datum == null) {
                mid[i] = Float.NaN;
                up[i] = Float.NaN;
                low[i] = Float.NaN;
                upUp[i] = Float.NaN;
                lowLow[i] = Float.NaN;
                continue;
            }
            mid[i] = (float) datum.getMidCh();
            up[i] = (float) datum.getUpCh();
            low[i] = (float) datum.getLowCh();
            upUp[i] = (float) datum.getUpUpCh();
            lowLow[i] = (float) datum.getLowLowCh();
        }
        List<float[]> set = new ArrayList<>();
        set.add(mid);
        set.add(up);
        set.add(low);
        set.add(upUp);
        set.add(lowLow);
        return set;
    }

    @Override
    public String getName() {
        return "TDX";
    }
}
