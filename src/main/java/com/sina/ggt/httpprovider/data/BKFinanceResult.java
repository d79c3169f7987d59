package com.sina.ggt.httpprovider.data;

/**
 * 板块资金排行 (getFinanceRank / getPlateFinanceRank)
 */
public class BKFinanceResult {
}
