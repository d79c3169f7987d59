/*
 * Holds one indicator series to draw: a name, a color, a float array of values, and style flags
 * for bars versus lines and for dashed drawing. The array grows by whole-array appends
 * (addLatest), by producing a copy with one more value (copyAndAdd), or by overwriting and
 * extending from a given index (updateOrAddData). Each of these replaces data with a new array
 * instead of resizing it.
 */
package com.nortevio.stock.chart.model;

import android.util.Log;

import com.nortevio.stock.chart.util.ArrayUtils;

import java.util.Arrays;

public class IndexLineData {
    private static final String TAG = "IndexLineData";
    public String name;
    public float[] data;
    public int color;

    public boolean barLine = false;  //是否是柱状线（默认是折线）
    public boolean drawDash = false; //是否需要画虚线和点线，默认不用画

    /**
     * Used only by the copy methods, which assign every field themselves.
     */
    private IndexLineData() {
    }

    public IndexLineData(String name, float[] data, int color) {
        this.name = name;
        this.data = data;
        this.color = color;
    }

    public IndexLineData(String name, float[] data, int color, boolean barLine) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.barLine = barLine;
    }


    public IndexLineData(boolean drawDash, String name, float[] data, int color) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.drawDash = drawDash;
    }

    /**
     * Null or empty input is ignored, and the existing data must be non-null; e.g. [1, 2] plus [3]
     * becomes a new array [1, 2, 3].
     */
    public void addLatest(float[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int preLen = this.data.length;
        int curLen = data.length;
        float[] array = new float[preLen + curLen];
        System.arraycopy(this.data, 0, array, 0, preLen);
        System.arraycopy(data, 0, array, preLen, curLen);
        this.data = array;
    }

    /**
     * Arrays.copyOf gives the copy its own array, so later updates on either series do not show in
     * the other.
     */
    public IndexLineData copy() {
        IndexLineData data = new IndexLineData();
        data.name = this.name;
        data.color = this.color;
        data.barLine = this.barLine;
        data.drawDash = this.drawDash;
        data.data = Arrays.copyOf(this.data, this.data.length);
        return data;
    }

    /**
     * The new series takes its values from ArrayUtils.append; no field of this instance is
     * reassigned.
     */
    public IndexLineData copyAndAdd(float value) {
        IndexLineData data = new IndexLineData();
        data.name = this.name;
        data.color = this.color;
        data.barLine = this.barLine;
        data.drawDash = this.drawDash;
        data.data = ArrayUtils.append(this.data, value);
        return data;
    }

    public void setBarLine(boolean barLine) {
        this.barLine = barLine;
    }
    /**
     * Only overwrites existing slots; an index past the end is logged and ignored, while a
     * negative index throws.
     */
    public void updateData(int position, float data) {
        if (position > this.data.length - 1) {
            // 这里只拿出 修改 不处理新增的，需要在上层处理新增的
            Log.d(TAG, "-----updateData: position > this.data.length - 1");
            return;
        }
        this.data[position] = data;
    }

    /**
     * 根据新数据来跟新,旧数据
     * 如果新数据的位置和旧数据的重合,则直接修改掉旧的
     * 重合中,新数据长度超过了旧数据的长度,则修改旧数据的长度到和新数据的长度一致
     * @param value 新数据
     * @param position 从哪一个位置开始更新数据
     */
    public void updateOrAddData(float[] value, int position) {
        // Example with data of length 5: value of length 2 at position 3 fits (3+2 <= 5) and
        // overwrites indices 3 and 4. Length 3 at position 3 gives a new array of length 6.
        // Position 5 appends through addLatest. Position 7 leaves a gap and is only logged.
        int originLen = data.length;
        int valueLen = value.length;
        // 新数据和旧数据有重合的，则直接修改即可
        if (position + valueLen <= originLen) {
            for (int i = position; i < position + valueLen; i++) {
                updateData(i, value[i - position]);
            }
        }
        //新数据的位置和旧数据连接起来（也可以是在旧数据的最后加）
        else {
            if (originLen > position) { // 新数据部分和旧数据有重合的，但是用不完
                // The old values are copied in full first, then the new ones overwrite from
                // position onward, which also covers the overlapping tail.
                float[] temp = new float[position + value.length];
                System.arraycopy(data, 0, temp, 0, data.length);
                System.arraycopy(value, 0, temp, position, value.length);
                data = temp;
            } else if (originLen == position) { // 刚好，新数据和旧数据没重合，也没缝隙
                addLatest(value);
            } else {    //originLen < from, 新数据和旧数据有缝隙，这种情况不处理
                Log.d(TAG, "-----updateOrAddData no update : originLen < from");
            }
        }
    }
}
