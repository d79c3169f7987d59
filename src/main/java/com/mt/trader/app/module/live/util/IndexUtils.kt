package com.mt.trader.app.module.live.util

import android.text.TextUtils

class IndexUtils {

    companion object {
        /**
         * Returns the position of item in items. A null list or an item that is not found gives 0.
         */
        fun indexOfItem(items: ArrayList<String>?, item: String?): Int {
            if (items == null) return 0
            for (i in 0 until items.count()) {
                // A null or empty item matches the first entry, so it also yields 0.
                if (TextUtils.isEmpty(item) || item == items[i]) {
                    return i
                }
            }
            return 0
        }
    }
}
