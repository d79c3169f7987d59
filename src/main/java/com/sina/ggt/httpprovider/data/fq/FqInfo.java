package com.sina.ggt.httpprovider.data.fq;

/**
 * A rule key that applies between From and To; the time unit is not fixed here.
 */
public class FqInfo {
    public long From;//有效期开始时间
    public String Rule;//复权算法的key
    public long To;//有效期结束时间
}
