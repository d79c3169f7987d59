/*
 * Turns a condition value typed in a display unit into the plain number string, scaling it by the
 * unit label taken from UnitStrings.ConditionUnits; any other unit passes the text through
 * unchanged.
 */
package com.mt.trader.app.module.stockpicker.condition

import java.math.BigDecimal

class PickerFormatHelper {

    companion object Formatter2 {
        // Converts a value shown in the given display unit into the plain number sent on
        fun format(num:String, unit:String):String {
            if(num.isEmpty()) {
                return "0"
            }
            var result:String = num
            val units = UnitStrings.ConditionUnits
            if(unit == units.hundredMillionUnit()) {
                // For example, "1.5" gives 150000000; stripTrailingZeros with toPlainString keeps
                // the result free of exponent notation such as "1.5E+8".
                result = BigDecimal.valueOf(num.toDouble()).multiply(BigDecimal(100000000)).stripTrailingZeros().toPlainString()
            } else if(unit == units.percentUnit()) {
                // This uses Float, not BigDecimal, so "12" gives "0.12".
                result = (num.toFloat() / 100).toString()
            } else if(unit == units.tenThousandSharesUnit()) {
                // For example, "3" gives "30000".
                result = BigDecimal.valueOf(num.toDouble()).multiply(BigDecimal(10000)).stripTrailingZeros().toPlainString()
            }
            return result
        }

    }

}
