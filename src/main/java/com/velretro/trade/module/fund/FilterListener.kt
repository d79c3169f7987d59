/*
 * Receives the dialog's outcome: a yyyyMM month or the "all" choice.
 */
package com.velretro.trade.module.fund

interface FilterListener {

    fun onFilterConfirmed(yearMonth: Int)

    fun onAllSelected()
}
