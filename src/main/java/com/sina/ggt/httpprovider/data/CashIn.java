package com.sina.ggt.httpprovider.data;

/**
 * 入金信息 (cashInfo)
 */
public class CashIn {
}
