/*
 * Wraps a list of BKCloud entries in a single datas property.
 */
package com.sina.ggt.httpprovider.data

data class BKCloudResult(
        val datas: List<BKCloud>
)
