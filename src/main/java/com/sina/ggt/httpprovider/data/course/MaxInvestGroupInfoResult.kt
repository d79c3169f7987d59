/*
 * Bundles transactions, prepic and asset data, each nullable and defaulting null.
 */
package com.sina.ggt.httpprovider.data.course

data class MaxInvestGroupInfoResult(
        val transactions: WareHouseChangeInfo? = null,
        val prepic: Prepic? = null,
        val asset_data: AssetData? = null
)
