/*
 * Holds the unit labels that condition values are shown with, behind getters, so
 * PickerFormatHelper.format compares each unit against the same text.
 */
package com.mt.trader.app.module.stockpicker.condition

class UnitStrings {
    companion object ConditionUnits {
        private val hundredMillion = "亿"
        private val tenThousandShares = "万股"
        private val percent = "%"
        private val multiple = "倍"

        fun hundredMillionUnit():String {
            return hundredMillion
        }

        fun tenThousandSharesUnit():String {
            return tenThousandShares
        }

        fun percentUnit():String {
            return percent
        }

        /**
         * format has no branch for this unit, so values in it pass through unscaled.
         */
        fun multipleUnit():String {
            return multiple
        }

    }


}
