/*
 * String-only bean whose content field PushMessageBean.getContent reads as its second choice.
 */
package com.sina.ggt.httpprovider.data.me.message;

public class PushNotifyMessage {
    public String reference;
    public String content;
    public String productName;
    public String provider;
    public String productCode;
    public String ipoStockId;
    public String orderNo;
    public String titleId;
}
