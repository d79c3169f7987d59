package com.nortevio.ngt.quotation.data;

/**
 * A row of the turnover-rate rank: the turnover rate in percent.
 */
public class TurnoverRateRank extends RankResult {

    public double turnoverRatio;
}
