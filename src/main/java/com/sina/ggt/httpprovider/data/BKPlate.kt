package com.sina.ggt.httpprovider.data

/**
 * 板块资金流的一个板块及其领涨股。
 */
data class BKPlate(
    var plateCode: String = "",
    var plateName: String = "",
    var plateRate: Double = 0.0,
    var formatPlateRate: Double = 0.0,
    var topSecurityName: String = "",
    var topLsPri: Double = 0.0,
    var topRate: Double = 0.0,
    var formatTopRate: Double = 0.0
)
