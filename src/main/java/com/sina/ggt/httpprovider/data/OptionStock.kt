/*
 * Pairs a stock code with its market as an immutable value.
 */
package com.sina.ggt.httpprovider.data

data class OptionStock(val stockCode: String, val stockMarket: String)
