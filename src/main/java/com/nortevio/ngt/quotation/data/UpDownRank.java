package com.nortevio.ngt.quotation.data;

/**
 * A row of the rise or fall rank: the change in percent.
 */
public class UpDownRank extends RankResult {

    public double upDownPercent;
}
