package com.nortevio.ngt.quotation.data;

/**
 * A row of the amplitude rank: the day's range in percent.
 */
public class AmplitudeRank extends RankResult {

    public double amplitude;
}
