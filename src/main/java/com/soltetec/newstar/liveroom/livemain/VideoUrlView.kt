/*
 * Callbacks for VideoUrlPresenter: a non-empty play address or a failure.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView

interface VideoUrlView : BaseView {

    fun showVideoUrl(url: String)

    fun showVideoError()
}
