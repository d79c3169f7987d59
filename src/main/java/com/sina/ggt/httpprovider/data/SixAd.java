package com.sina.ggt.httpprovider.data;

/**
 * 广告参数 (getAdParameters)
 */
public class SixAd {
}
