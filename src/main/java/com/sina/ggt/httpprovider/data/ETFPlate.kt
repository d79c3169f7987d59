/*
 * Holds one plate's name, category, code and maxUp list, all defaulting to empty values.
 */
package com.sina.ggt.httpprovider.data

data class ETFPlate(val name:String = "",
                    val category:String ="",
                    val code:String ="",
                    val maxUp:ETFMaxUpList = ETFMaxUpList()
)
