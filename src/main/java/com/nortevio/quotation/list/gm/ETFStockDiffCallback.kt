/*
 * Decides, for a diff of ETF plate lists, whether two entries are the same row and whether the top
 * stock a row shows has changed. Rows match on plate code and name. Contents match only when both
 * plates have a non-empty maxUp list and the first entries of those lists agree on code, name,
 * exchange, profit and diff.
 */
package com.nortevio.quotation.list.gm

import com.sina.ggt.httpprovider.data.ETFPlate
import com.sina.ggt.widget.adapter.Callback

class ETFStockDiffCallback : Callback<ETFPlate>(emptyList(), emptyList()) {

    override fun areItemsTheSame(oldItem: ETFPlate, newItem: ETFPlate): Boolean {
        return oldItem.code == newItem.code
                        && oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: ETFPlate, newItem: ETFPlate): Boolean {
        // If either plate has a null or empty maxUp list, the contents are reported as changed, so
        // the row is always rebound.
        val oldTopStock = if (oldItem.maxUp.list.isNullOrEmpty() ) {
            return false
        } else {
            oldItem.maxUp.list?.first()!!
        }
        val newTopStock = if (newItem.maxUp.list.isNullOrEmpty()) {
            return false
        } else {
            newItem.maxUp.list?.first()!!
        }
        // Only the first maxUp entry of each plate is compared; later entries in the lists do not
        // affect the result.
        return oldTopStock.code == newTopStock.code
                && oldTopStock.name == newTopStock.name
                && oldTopStock.exchange == newTopStock.exchange
                && oldTopStock.profit == newTopStock.profit
                && oldTopStock.diff == newTopStock.diff
    }

}
