package com.sina.ggt.httpprovider.data;

/**
 * 盈利股票 (getStock50FreeList)
 */
public class ProfitStock {
}
