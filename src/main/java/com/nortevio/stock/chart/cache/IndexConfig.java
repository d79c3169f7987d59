package com.nortevio.stock.chart.cache;

/**
 * 指标的参数、各条线的名字和颜色。labels 和 colors 与 params 按下标对应。
 */
public interface IndexConfig {

    int[] getDefaultParams();

    String[] getLabels();

    int[] getColors();
}
