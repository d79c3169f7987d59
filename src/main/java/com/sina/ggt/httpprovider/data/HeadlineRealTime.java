package com.sina.ggt.httpprovider.data;

/**
 * 24 小时快讯 (getTwentyFourHourNews)
 */
public class HeadlineRealTime {
}
