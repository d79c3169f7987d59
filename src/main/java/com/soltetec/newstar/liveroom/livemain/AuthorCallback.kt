/*
 * Declares the callback that hands over a RecommendAuthor bean.
 */
package com.soltetec.newstar.liveroom.livemain

import com.sina.ggt.httpprovider.data.RecommendAuthor

interface AuthorCallback {
    fun onRecommendAuthor(bean: RecommendAuthor)
}
