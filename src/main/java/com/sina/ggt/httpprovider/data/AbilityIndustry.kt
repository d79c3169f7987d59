package com.sina.ggt.httpprovider.data

/**
 * 能力圈  行业
 */

data class AbilityIndustry(
        var id: String,
        var ind_id: String,
        var name: String
)
