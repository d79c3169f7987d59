/*
 * Pairs a stock name with its capital flow amount, which default to null and zero.
 */
package com.sina.ggt.httpprovider.data

data class QuoteCapitalFlow(var name: String? = null,//导入资金的股票标识
                            var capitalFlow: Long = 0) //资金流入  流入流出
