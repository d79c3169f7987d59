/*
 * Turns server-supplied DataBean records into four chart lines, one per field read from each
 * record. The labels and colors are held in this class, not taken from the shared CbxConfig
 * instance passed to the base. computeLines guards against empty input, and buildSeriesRange
 * slices [from, to) and fills one float array per field. Each array then becomes an IndexLineData
 * in the order mid, sky, peo, gra.
 */
package com.nortevio.stock.chart.indicator;

import android.graphics.Color;

import com.nortevio.stock.chart.config.CbxConfig;
import com.nortevio.stock.chart.model.IndexLineData;
import com.lorneza.data.GkpResponse;

import java.util.ArrayList;
import java.util.List;

public class CbxIndex extends BaseIndex<GkpResponse.DataBean> {

    public CbxIndex() {
        super(CbxConfig.getInstance());
    }

    /**
     * Indexed in parallel with labels and with the series order from buildSeriesRange.
     */
    private static final int[] colors = new int[]{
        Color.parseColor("#FF8920"),
        Color.parseColor("#0CADE5"),
        Color.parseColor("#E870DB"),
        Color.parseColor("#0080FF")
    };

    private static final String[] labels = new String[] {"中枢线", "天", "人", "地"};

    @Override
    protected List<IndexLineData> computeLines(String key, List<GkpResponse.DataBean> values, int from, int to) {
        // The series cover values from index from up to, but not including, index to.
        List<IndexLineData> indexLineDatas = new ArrayList<>(4);
        if (values == null || values.isEmpty()) {
            return indexLineDatas;
        }
        // A null first element also fails this check, so the whole result is empty rather than
        // having a gap.
        if (!(values.get(0) instanceof GkpResponse.DataBean)) {
            return indexLineDatas;
        }

        // 生成各条线并加入列表中
        List<float[]> lines = buildSeriesRange(from, to, values);
        for (int i = 0; i < lines.size(); i++) {
            float[] line = lines.get(i);
            if (line != null) {
                indexLineDatas.add(new IndexLineData(labels[i], line, colors[i]));
            }
        }
        return indexLineDatas;
    }

    private List<float[]> buildSeriesRange(int from, int to, List<GkpResponse.DataBean> values) {
        if (values == null) return new ArrayList<>(4);
        // Output index i corresponds to input index from + i; from and to must lie within the
        // list.
        values = values.subList(from, to);
        int length = values.size();
        float[] mid = new float[length];
        float[] sky = new float[length];
        float[] peo = new float[length];
        float[] gra = new float[length];
        for (int i = 0; i < values.size(); i++) {
            GkpResponse.DataBean datum = values.get(i);
            // A null record becomes NaN in every series, leaving a gap at that position.
            if (datum == null) {
                mid[i] = Float.NaN;
                sky[i] = Float.NaN;
                peo[i] = Float.NaN;
                gra[i] = Float.NaN;
                continue;
            }
            mid[i] = (float) datum.getMid();
            sky[i] = (float) datum.getSky();
            peo[i] = (float) datum.getPeo();
            gra[i] = (float) datum.getGra();
        }
        List<float[]> set = new ArrayList<>();
        set.add(mid);
        set.add(sky);
        set.add(peo);
        set.add(gra);
        return set;
    }

    @Override
    public String getName() {
        return "CBX";
    }
}
