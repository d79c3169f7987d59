package com.sina.ggt.httpprovider.data

/**@describe：投顾详情信息*/
data class Planner(
        var ability_industrys: List<AbilityIndustry>,
        var auth_id: String,
        var company_name: String,
        var image: String,
        var ind_name: String,
        var name: String,
        var p_name: String,
        var p_uid: String,
        var position_name: String,
        var summary: String)
