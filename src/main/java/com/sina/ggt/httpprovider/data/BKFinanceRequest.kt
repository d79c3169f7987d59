/*
 * Query parameters for a plate ranking, where PlateType and RankKind must be given and the other
 * four take defaults.
 */
package com.sina.ggt.httpprovider.data

data class BKFinanceRequest(
        val PlateType: Int,
        val PlateRankEi: Int = 1000001,
        val RankKind: Int,
        val RankType: Int = 0,
        val Start: Int = 0,
        val Lmt: Int = 15
)
