package com.sina.ggt.httpprovider.data;

/**
 * 交易列表数据 (cashInfo / todayOrder / historyOrder / cashIo)
 */
public class DataBean<T> {
}
