package com.sina.ggt.httpprovider.data;

/**
 * 快讯 (getRealTimeNewsList)
 */
public class RealTimeNews {
}
