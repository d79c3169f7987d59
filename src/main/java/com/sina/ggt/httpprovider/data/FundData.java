package com.sina.ggt.httpprovider.data;

/**
 * 资金流水 (cashIo)
 */
public class FundData {
}
