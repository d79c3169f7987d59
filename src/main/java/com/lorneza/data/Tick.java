package com.lorneza.data;

/**
 * 逐笔成交
 */
public class Tick {

    public long id;

    /**
     * Seconds since the epoch.
     */
    public long time;

    public double price;

    public long volume;

    /**
     * 1 sell, 2 buy, anything else neutral.
     */
    public int property;
}
