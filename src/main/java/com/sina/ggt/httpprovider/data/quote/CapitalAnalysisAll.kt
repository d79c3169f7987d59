package com.sina.ggt.httpprovider.data.quote

/**
 *@FlowTotalCapital  	String	净流向
 *@Time	String	时间
 */
data class CapitalAnalysisAll(
        var FlowTotalCapital: String?,
        var Time: String?
)
