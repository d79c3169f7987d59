/*
 * Lists the pay channels; WECHAT is the only constant.
 */
package com.sina.ggt.httpprovider.data.enums;

/**
 * 支付渠道。
 */
public enum PayType {
    WECHAT
}
