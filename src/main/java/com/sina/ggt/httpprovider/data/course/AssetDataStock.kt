/*
 * Describes one held stock by its code, name, quantity and cost values.
 */
package com.sina.ggt.httpprovider.data.course

data class AssetDataStock(
        val code: String = "",//股票代码
        val stock_name: String = "",//股票名称
        val avg_cost: String = "",
        val num: Int,//数量
        val hold_avg_cost: Double//持仓成本价
)
