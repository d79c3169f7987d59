package com.nortevio.stock.chart.model;

/**
 * 指标参数类型
 */
public class IndexAmbitionParameterType {
}
