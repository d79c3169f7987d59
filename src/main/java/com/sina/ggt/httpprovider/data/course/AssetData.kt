/*
 * Holds a total asset value together with its stock holdings, which default to empty.
 */
package com.sina.ggt.httpprovider.data.course

data class AssetData(
    val total: Double,
    val stocks: List<AssetDataStock> = emptyList()
)
