/*
 * Lists the two transfer account sides, each with an icon, two display labels and its matching
 * SecType.
 */
package com.mt.trade.base.data.entity

import com.mt.trade.base.R
import com.mt.trade.base.data.SecType

enum class FundTrans(val drawable: Int, val txt: String, val acc: String, val secType: SecType) {
    STK(R.drawable.ic_trans_stk, "证券账户", "证券", SecType.STK),
    FUT(R.drawable.ic_trans_fut, "期货账户", "期货", SecType.FUT);
}
