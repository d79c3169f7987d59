/*
 * Maps each ranking category to a display label, and GGSTAR and MGSTAR share the same label.
 */
package com.nortevio.quotation.list.model

/**
 * 排行榜分类
 */
enum class RankCategory(val label: String) {
    MAIN("全部榜单"),
    GEM("创业板榜"),
    CHINA("中概股"),
    TECH("科技股"),
    STAR("明星股"),
    GGSTAR("明星ETF"),
    MGSTAR("明星ETF"),
    HZ("恒指"),
    ETF("ETF"),
    HKETF("港股ETF"),
    HKHOTGROUP("热门分类"),
    MARKET("市场表现")
}
