/*
 * Wraps a hot stock response whose data type the caller picks through T.
 */
package com.sina.ggt.httpprovider.data.optional.hotstock;

/**
 * 自选热门股 (fetchHotStock)。
 */
public class HotStockResult<T> {
    public T data;
}
