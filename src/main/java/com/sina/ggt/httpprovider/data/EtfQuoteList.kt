/*
 * Holds one ETF quote row in which every value is a string; the companion constants hold the names
 * of the properties from lastPrice to volume.
 */
package com.sina.ggt.httpprovider.data

data class EtfQuoteList(
    var exchange:String,
    var market:String,
    var name:String,
    var symbol:String,//code
    var lastPrice:String,//最新成交价
    var pxChangeRate:String,//涨跌幅
    var pxChange:String,//涨跌额
    var amount:String,//成交额
    var volume:String,//成交量
) {

    /**
     * For exchanges ending in HK, a symbol that is not five characters long gets one leading zero,
     * so "2318" becomes "02318".
     */
    fun getCode(): String? = if (exchange.endsWith("HK")) {
        if (symbol.length != 5) "0$symbol" else symbol
    } else {
        symbol
    }




    companion object {
        const val LASTPRICE = "lastPrice"//最新成交价
        const val PXCHANGERATE = "pxChangeRate"//涨跌幅
        const val PXCHANGE = "pxChange"//涨跌额
        const val AMOUNT = "amount"//成交额
        const val VOLUME = "volume"//成交量

    }
}
