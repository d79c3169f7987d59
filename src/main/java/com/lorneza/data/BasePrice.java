package com.lorneza.data;

/**
 * 基准价 of one instrument.
 */
public class BasePrice {

    public String instrument;

    public String market;

    public double basePrice;
}
