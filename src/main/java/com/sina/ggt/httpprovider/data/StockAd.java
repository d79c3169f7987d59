package com.sina.ggt.httpprovider.data;

/**
 * 个股广告 (getStockAds)
 */
public class StockAd {
}
