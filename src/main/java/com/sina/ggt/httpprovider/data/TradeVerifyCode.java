package com.sina.ggt.httpprovider.data;

/**
 * 交易图形验证码 (resetIBImageCode)
 */
public class TradeVerifyCode {
}
