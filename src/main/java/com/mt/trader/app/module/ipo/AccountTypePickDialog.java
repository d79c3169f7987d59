package com.mt.trader.app.module.ipo;

public enum AccountTypePickDialog {

    /**
     * Constant order fixes ordinal(); the code strings are only passed to the constructor.
     */
    Normal("default"), HighDown("h2l"), DownHigh("l2h");

    AccountTypePickDialog(String value) {
    }
}
