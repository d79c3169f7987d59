/*
 * Holds one is_auth string, empty by default, nested in FormulaResult.
 */
package com.sina.ggt.httpprovider.data.home

data class FormulaDataBean(
        val is_auth: String = ""
)
