package com.sina.ggt.httpprovider.data.quote;

/**
 * 港美股个股新闻 (getNewsList)
 */
public class HkUsQuoteNews {
}
