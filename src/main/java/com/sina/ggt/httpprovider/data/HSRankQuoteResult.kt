package com.sina.ggt.httpprovider.data

/**
 * 沪深排行 (getHSStockRank)。
 */
data class HSRankQuoteResult(val datas: List<HSRankQuote>)
