package com.sina.ggt.httpprovider.data.quote

/**
 *  @Description   品种详情 - 数据 - 数据接口
 *                  净流入接口
 */

data class CapitalFlow(
        var five_day: Double = 0.0,
        var sixty_day: Double = 0.0,
        var today: Double = 0.0,
        var twenday: Double = 0.0
)
