package com.mt.trade.base.data.entity

/**
 * value rises with risk, from SAFE at 1 to HIGH at 4.
 */
enum class RiskLevel(val value: Int) {
    SAFE(1),//安全
    MEDIUM(2),//中等
    WARNING(3),//危险
    HIGH(4)//极高风险
}
