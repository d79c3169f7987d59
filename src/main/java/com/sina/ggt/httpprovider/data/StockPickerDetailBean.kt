package com.sina.ggt.httpprovider.data

import java.io.Serializable

class StockPickerDetailBean : Serializable {
    var Depart: String? = ""
    var Exch: String? = null
    var Detail: List<DetailBean>? = null
    var Sort: SortBean? = SortBean()
    var CurrentPage = 1
    var Limit = 10

    class SortBean : Serializable {
        var SortType: String? = TYPE_CHANGE
        var SortDirection: String? = ASC

        /**
         * Picking the current column flips its direction; picking a new column starts it at DESC.
         * Example: Change/ASC, toggle("Change") gives Change/DESC; then toggle("LastPrice") gives
         * LastPrice/DESC.
         */
        fun toggle(type: String) {
            if (SortType == type) {
                SortDirection = if (SortDirection == ASC) DESC else ASC
            } else {
                SortType = type
                SortDirection = DESC
            }
        }

        companion object {
            const val TYPE_CHANGE = "Change"
            const val TYPE_PRICE = "LastPrice"
            const val ASC = "ASC"
            const val DESC = "DESC"
        }
    }

    class DetailBean : Serializable {
        var Type: String? = null
        var TypeDetail: List<TypeDetailBean>? = null

        class TypeDetailBean : Serializable {
            var ConditionIndex: String? = null
            var Value: String? = null
        }
    }
}
