/*
 * Picks the label arrays for an index tab: getIndexNames returns three index titles and
 * getTabNames returns four tab labels that start with "全部". INDEXUS gets the US names, while
 * INDEXHK, any other tab and null all get the Hong Kong set.
 */
package com.mt.trader.app.module.quote.analysis

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.quotation.list.IndexTab

class IndexTitleProvider : ObservableConverter() {

    fun getIndexNames(indexTab: IndexTab?): Array<String> {
        // A null tab returns early with the INDEXHK list, so every path yields a non-empty array.
        indexTab ?: return arrayOf("恒生指数", "国企指数", "红筹指数")

        return when (indexTab) {
            IndexTab.INDEXHK -> arrayOf("恒生指数", "国企指数", "红筹指数")
            IndexTab.INDEXUS -> arrayOf("道琼斯", "纳斯达克", "标普500")
            else -> arrayOf("恒生指数", "国企指数", "红筹指数")
        }
    }

    fun getTabNames(indexTab: IndexTab?): Array<String> {
        indexTab ?: return arrayOf("全部", "恒生", "国企", "红筹")

        return when (indexTab) {
            IndexTab.INDEXHK -> arrayOf("全部", "恒生", "国企", "红筹")
            IndexTab.INDEXUS -> arrayOf("全部", "道琼斯", "纳斯达克", "标普500")
            else -> arrayOf("全部", "恒生", "国企", "红筹")
        }
    }

}
