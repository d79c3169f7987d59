/*
 * Reuses HsIntroduceResult's DividendsDistribution rows for the list, with errorCode sent beside
 * them.
 */
package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 沪深分红配送 (getHsDividendDistribution)
 */
public class HsDividendDistributionResult {
    public int errorCode;
    public List<HsIntroduceResult.HsIntroduce.DividendsDistribution> datas;
}
