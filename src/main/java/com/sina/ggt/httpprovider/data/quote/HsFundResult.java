package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深资金 (getHsFund)
 */
public class HsFundResult {
}
