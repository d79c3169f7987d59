package com.sina.ggt.httpprovider.data.e;

/**
 * 支付渠道。
 */
public enum PayType {
    WECHAT
}
