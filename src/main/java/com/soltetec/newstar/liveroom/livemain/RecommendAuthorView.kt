/*
 * Callbacks for RecommendAuthorPresenter; author info may be null, the recommended author never.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.RecommendAuthor

interface RecommendAuthorView: BaseView {

    fun showAuthorInfo(author: RecommendAuthor?)

    fun showRecommendAuthor(author: RecommendAuthor)
}
