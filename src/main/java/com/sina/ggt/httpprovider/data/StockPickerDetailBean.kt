/*
 * Bean that Gson maps to and from JSON, with Depart, Exch, a list of condition details, a sort
 * choice and paging. By default it asks for page 1 with 10 rows, sorted by Change in ASC order. It
 * is Serializable, so every nested bean is Serializable too.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StockPickerDetailBean : Serializable {
    @SerializedName("Depart")
    var depart: String? = ""
    @SerializedName("Exch")
    var exch: String? = null
    @SerializedName("Detail")
    var detail: List<DetailBean>? = null
    /**
     * Starts as a new SortBean, so the defaults are TYPE_CHANGE and ASC.
     */
    @SerializedName("Sort")
    var sort: SortBean? = SortBean()
    @SerializedName("CurrentPage")
    var currentPage = 1
    @SerializedName("Limit")
    var limit = 10

    class SortBean : Serializable {
        @SerializedName("SortType")
        var sortType: String? = TYPE_CHANGE
        @SerializedName("SortDirection")
        var sortDirection: String? = ASC

        /**
         * Passing the current type flips the direction; passing a different type switches to it
         * and resets to DESC. For example, Change/ASC with toggle(TYPE_PRICE) becomes
         * LastPrice/DESC, and a second toggle(TYPE_PRICE) gives LastPrice/ASC. A null
         * sortDirection flips to ASC.
         */
        fun toggle(type: String) {
            if (sortType == type) {
                sortDirection = if (sortDirection == ASC) DESC else ASC
            } else {
                sortType = type
                sortDirection = DESC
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
        @SerializedName("Type")
        var type: String? = null
        @SerializedName("TypeDetail")
        var typeDetail: List<TypeDetailBean>? = null

        class TypeDetailBean : Serializable {
            @SerializedName("ConditionIndex")
            var conditionIndex: String? = null
            @SerializedName("Value")
            var value: String? = null
        }
    }
}
