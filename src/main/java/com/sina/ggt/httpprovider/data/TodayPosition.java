package com.sina.ggt.httpprovider.data;

/**
 * 今日仓位 (SinaTouZiApi.getTodayPosition)
 */
public class TodayPosition {
}
