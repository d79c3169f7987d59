/*
 * Holds the fields of an order push message, each a private String with one getter and one setter.
 * PushMessageResult.PushMessageBean.getContent reads getContent from the warningMessage instance
 * first when it picks a message's text. No method parses, checks or links the values, so fields
 * such as qty, filled, remaining and avgFillPrice stay text, and any conversion falls to the
 * caller.
 */
package com.sina.ggt.httpprovider.data.me.message;

public class PushOrderMsg {
    /**
     * Stored as a String like every other field and given no default, so a caller doing arithmetic
     * must parse it and handle null.
     */
    private String avgFillPrice;
    private String bsFlag;
    private String content;
    private String filled;
    private String msgType;
    private String orderNo;
    private String orderType;
    private String productCode;
    private String productName;
    private String qty;

    private String remaining;
    private String secType;

    private String status;

    public String getAvgFillPrice() {
        return avgFillPrice;
    }

    public String getBsFlag() {
        return bsFlag;
    }

    /**
     * A null or empty value here makes PushMessageBean.getContent move on to notifiMessage and
     * then to messageContent.
     */
    public String getContent() {
        return content;
    }

    public String getFilled() {
        return filled;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getSecType() {
        return secType;
    }

    /**
     * Returned exactly as stored; nothing here limits status to a fixed set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setAvgFillPrice(String avgFillPrice) {
        this.avgFillPrice = avgFillPrice;
    }

    public void setBsFlag(String bsFlag) {
        this.bsFlag = bsFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilled(String filled) {
        this.filled = filled;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public void setSecType(String secType) {
        this.secType = secType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
