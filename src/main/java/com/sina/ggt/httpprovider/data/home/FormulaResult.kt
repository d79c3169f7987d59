/*
 * Response wrapper in which data and sys_time are nullable and the other fields default to empty.
 */
package com.sina.ggt.httpprovider.data.home

data class FormulaResult(
        val msg: String = "",
        val code: String = "",
        val identify: String = "",
        val data: FormulaDataBean? = null,
        val sys_time: String? = null
)
