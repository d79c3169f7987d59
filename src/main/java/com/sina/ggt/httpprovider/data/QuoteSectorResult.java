package com.sina.ggt.httpprovider.data;

/**
 * 今日焦点板块 (getTodayFocus)
 */
public class QuoteSectorResult {
}
