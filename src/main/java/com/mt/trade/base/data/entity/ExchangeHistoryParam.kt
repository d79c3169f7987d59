/*
 * Holds a security type, an optional order number, and page size and number.
 */
package com.mt.trade.base.data.entity

data class ExchangeHistoryParam(var sectType: String, var orderNo: String?, var pageSize: Int, var pageNo: Int)
