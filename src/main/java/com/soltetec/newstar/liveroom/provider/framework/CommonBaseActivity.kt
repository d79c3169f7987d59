/*
 * Base for presenter-backed activities that calls the subclass's refreshData after every onResume,
 * so the data reloads each time the screen returns to the foreground.
 */
package com.soltetec.newstar.liveroom.provider.framework

import com.nortevio.appframework.BaseActivity
import com.nortevio.mvp.framework.presenter.ActivityPresenter

/**
 * 带有简单的封装activity
 */
abstract class CommonBaseActivity<T : ActivityPresenter<*, *>> :
    BaseActivity<T>() {

    /**
     * 刷新数据
     */
    abstract fun refreshData()

    override fun onResume() {
        super.onResume()
        refreshData()
    }
}
