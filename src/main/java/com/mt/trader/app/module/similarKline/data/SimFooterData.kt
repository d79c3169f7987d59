/*
 * Marks the footer row that ends the list by returning the adapter's footer item type.
 */
package com.mt.trader.app.module.similarKline.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mt.trader.app.module.similarKline.SimilarKlineAdapter

class SimFooterData : MultiItemEntity {
    override fun getItemType(): Int {
        return SimilarKlineAdapter.footerType()
    }
}
