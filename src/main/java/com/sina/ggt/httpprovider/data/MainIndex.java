package com.sina.ggt.httpprovider.data;

/**
 * 主要指标 of one report period (proindicData).
 */
public class MainIndex {

    public String enddate;

    /** 营业收入同比（%） */
    public String tagrt;

    /** 净利润同比（%） */
    public String npgrt;

    /** 每股净资产 */
    public String naps;

    /** 净资产收益率（摊薄，%） */
    public String roediluted;

    /** 每股现金流 */
    public String ncfps;
}
