/*
 * Holds one chart marker: the text shown in its bubble, a selection flag, a time, and an anchor
 * giving the data index and Y value it points at.
 */
package com.nortevio.stock.chart.marker;

import android.text.TextUtils;

import org.joda.time.DateTime;

/**
 * 定义一个图标标记
 */

public class MarkerData {
    public String title = ""; // 标题
    public String valueText = "";
    public String extraText = "";
    public Anchor anchor = new Anchor();
    public boolean selected;
    public DateTime time;

    public int valueLength() {
        return TextUtils.isEmpty(valueText) ? 0 : valueText.length();
    }

    public static class Anchor {
        public float pointY;
        public int index = -1;

        /**
         * An anchor starts at index -1, so it is valid only once a non-negative index is set.
         */
        public boolean isValid() {
            return index >= 0;
        }
    }
}
