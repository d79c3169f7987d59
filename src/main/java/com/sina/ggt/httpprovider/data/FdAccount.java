package com.sina.ggt.httpprovider.data;

/**
 * 交易账户状态 (getAccountStatus)
 */
public class FdAccount {
}
