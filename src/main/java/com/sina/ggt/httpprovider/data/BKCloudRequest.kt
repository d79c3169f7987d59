/*
 * Query parameters for a plate listing, where only PlateType must be given (QryTm defaults to 1,
 * Lmt to 20).
 */
package com.sina.ggt.httpprovider.data

data class BKCloudRequest(
        val PlateType: Int,
        val QryTm: Int = 1,
        val Lmt: Int = 20
)
