/*
 * A mutable pair of label text and int colour, both set by the constructor.
 */
package com.nortevio.stock.chart.model;

/**
 * 指标标签：显示的文字和颜色
 */
public class IndexLabel {
    public String text;
    public int color;

    public IndexLabel(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
