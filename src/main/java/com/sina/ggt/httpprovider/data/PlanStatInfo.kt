package com.sina.ggt.httpprovider.data

/**@describe：投顾的统计信息*/
data class PlanStatInfo(
        var pln_max_ror: String = "",
        var pln_num: String = "",
        var pln_profit_num: String = "",
        var pln_success_rate: String = "",
        var pln_total_profit: String = "",
        var pln_year_rate: String = "",
        var total_num: String = "")
