/*
 * Wraps a status code, a message and a list of StrikeHkStock results.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * function:港股通盯盘股列表
 */
public class StrikeHkStockListResult {

    public int code;
    public String msg;
    public List<StrikeHkStock> result;
}
