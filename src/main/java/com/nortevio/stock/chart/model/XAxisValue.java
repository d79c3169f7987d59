/*
 * Fixes AxisValue's types to a String label and a Float position; the two-argument constructor
 * passes false for drawGridLine.
 */
package com.nortevio.stock.chart.model;

/**
 * X轴上的一个刻度：文字和横向位置（像素），默认不画竖线
 */
public class XAxisValue extends AxisValue<String, Float> {

    public XAxisValue(String text, float position) {
        super(text, position, false);
    }

    public XAxisValue(String text, float position, boolean drawGridLine) {
        super(text, position, drawGridLine);
    }
}
