package com.nortevio.ngt.quotation.data;

/**
 * One stock of a market rank list (涨幅榜, 跌幅榜, 换手率榜, 振幅榜): the subclasses add the value the list
 * is ranked by.
 */
public class RankResult {

    public String name;

    public String code;

    /** "sh" or "sz" */
    public String market;

    public double price;
}
