package com.nortevio.ngt.quotation.data;

/**
 * 涨跌平: the rising, falling and unchanged counts of an index.
 */
public class IndexZdp {

    public String marketCode;

    public double zhangCount;

    public double dieCount;

    public double pingCount;
}
