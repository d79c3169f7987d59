package com.soltetec.superstar.routerService

enum class ServiceModule {
    COMMON,     // 普通
    AI_EXAMINE, // AI 诊股
    SIM_KLINE,  // 历史相似K线
    GOD_EYE,    // 神眼
    CHAT,       // 股聊
    TRADE_STOCK,// 股交易
    IPO //新股打新
}
