package com.sina.ggt.httpprovider.data

/**
 * 涨停基因 (queryZTGene)：封板成功率、近一年涨停次数、涨停次日开盘/收盘上涨率、最近涨停日期。
 */
data class ZTGeneData(
        var topStopRate: Double = 0.0,
        var topYearNum: Double = 0.0,
        var topStopOpRate: Double = 0.0,
        var topStopClRate: Double = 0.0,
        var topStopClDate: String = ""
)
