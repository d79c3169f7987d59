/*
 * Plain constants naming the kind of data request; they carry no fields.
 */
package com.nortevio.stock.chart.model;

/**
 * 请求类型：最新数据、向前的历史数据、向后的增量数据
 */
public enum QueryType {
    NORMAL,
    HISTORY,
    FUTURE
}
