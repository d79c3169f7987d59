/*
 * Wraps a list of OrderData with the integers num, page, pages and total, none of which has a
 * default.
 */
package com.sina.ggt.httpprovider.data

data class OrderListData(var data: List<OrderData>,
                         var num: Int,
                         var page: Int,
                         var pages: Int,
                         var total: Int)
