package com.sina.ggt.httpprovider.data.quote;

/**
 * 沪深分红配送 (getHsDividendDistribution)
 */
public class HsDividendDistributionResult {
}
