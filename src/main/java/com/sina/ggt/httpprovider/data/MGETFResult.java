package com.sina.ggt.httpprovider.data;

/**
 * 美股ETF (getMGETF)
 */
public class MGETFResult {
}
