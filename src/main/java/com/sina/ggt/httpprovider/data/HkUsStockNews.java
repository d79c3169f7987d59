package com.sina.ggt.httpprovider.data;

/**
 * 港美股新闻 (getHkUsNewsList)
 */
public class HkUsStockNews {
}
