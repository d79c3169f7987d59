/*
 * Lists every tab title; the default set is the first eight entries of tabs, in the same order.
 */
package com.mt.trader.app.module.home.tab

class TabNames {
    companion object {
        public val tabs = arrayOf("要闻", "自选", "新股","7X24" ,"港股", "专栏", "必读", "研究", "市场", "公告", "A股", "公司")

        public val defaultTabs = arrayOf("要闻", "自选", "新股", "7X24" ,"港股", "专栏", "必读", "研究")
    }
}
