/*
 * Holds four Double values, each 0.0 when not supplied.
 */
package com.sina.ggt.httpprovider.data

data class NDayResult(
        val FivedayClose     : Double = 0.0,
        val TwentyDayClose   : Double = 0.0,
        val SixtyDayClose    : Double = 0.0,
        val Fifthtwoweekmean : Double = 0.0
)
