/*
 * Holds only the nested Account type: a market label and its token bean.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 交易账户状态 (getAccountStatus)。
 */
public class AccountInfoList {

    public static class Account {
        /** 开户市场，如 FDSaxo */
        public String openMarket;
        public FdTokenBean mFdTokenBean;
    }
}
