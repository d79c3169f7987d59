/*
 * Mutable holder of a CouponData list plus four Int fields, none defaulted, so all must be
 * supplied.
 */
package com.sina.ggt.httpprovider.data

data class CouponListData(
        var data: List<CouponData>,

        var num: Int,

        var page: Int,

        var pages: Int,

        var total: Int
)
