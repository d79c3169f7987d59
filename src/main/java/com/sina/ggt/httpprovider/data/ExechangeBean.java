package com.sina.ggt.httpprovider.data;

/**
 * 汇率（数字字符串）：usdhkd 美元兑港币，usdcny 美元兑人民币，hkdcny 港币兑人民币，cnyhkd 人民币兑港币。
 */
public class ExechangeBean {
    public String usdhkd;
    public String usdcny;
    public String hkdcny;
    public String cnyhkd;
}
