/*
 * Turns a fixed set of code strings into page names through a single stateless lookup.
 */
package com.mt.trader.app.common.tracking

object FindPageMapper {
    fun findPageName(code: String): String {
        // Matching is exact and case-sensitive, so any code not listed below comes back as an
        // empty name.
        when (code) {
            "ztcj_50" -> return "find_IMPnews"
            "ztcj_51" -> return "find_company"
            "ztcj_52" -> return "find_market"
            "ztcj_53" -> return "find_announcement"
            "ztcj_54" -> return "find_mustread"
            "ztcj_87" -> return "find_NewStock"
            "ztcj_155" -> return "find_sz"
            "ztcj_124" -> return "find_mg"
            "ztcj_59" -> return "find_study"
            "hk.stock" -> return "find_gg"
            "special" -> return "find_column"
            else -> return ""
        }

    }

}
