package com.sina.ggt.httpprovider.data;

/**
 * 交易登录 token (gettraderToken)。
 */
public class FdTokenBean {
    public String loginToken;
    public String broker;
}
