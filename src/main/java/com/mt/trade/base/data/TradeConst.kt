/*
 * Shared string keys for page arguments and data values, plus numeric codes.
 */
package com.mt.trade.base.data

object TradeConst {

    /*******************页面参数**********************/
    const val SECT_TYPE = "sectType"
    const val LAZY_LOAD = "lazyLoad"
    const val CCY = "ccy"

    /*******************数据参数**********************/
    const val INVEST_SECURITIES = "securities"  //证券
    const val INVEST_FUTURES = "futures"  //期货

    /**
     * Held as a plain val because const cannot hold an array, so its elements stay mutable.
     */
    val PWD_COUNT = arrayOf(6,12)


    const val HELP_FUNDINFO = 0
    const val HELP_NAME = 1
    const val HELP_RISK = 2
    const val PWD_REQUEST_CODE = 1


}
