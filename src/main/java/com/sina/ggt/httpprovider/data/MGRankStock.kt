/*
 * One ranked stock row with derived numeric views of its raw fields.
 */
package com.sina.ggt.httpprovider.data

data class MGRankStock(
    val symbol:String,
    val name:String,
    val market:String,
    val exchange:String,
    val lastPrice:Double,
    val profit:Double,
    val TotalVolumn:String,
    val TotalShare:String
){
    /**
     * Scales profit by 100, e.g. 0.0125 becomes 1.25.
     */
    val formatProfit:Double
        get() = profit*100

    val formatTotalShare:Double
        get() {
        // Unparsable or non-numeric text yields 0.0 instead of throwing.
        return try {
            TotalShare.toDouble()
        }catch (e:Exception){
            0.0
        }
    }

    val formatVolume:Double
        get() {
        return try {
            TotalVolumn.toDouble()
        }catch (e:Exception){
            0.0
        }
    }
}
