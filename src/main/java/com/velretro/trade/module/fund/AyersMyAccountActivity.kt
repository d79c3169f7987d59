/*
 * Hosts the trading account page. At creation it puts a margin or a cash account fragment into
 * fl_content, depending on whether the trade account is a margin account. It closes when the title
 * bar's left icon is tapped.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.component.getTradeAccount
import com.velretro.trade.R
import com.sina.ggt.widget.StandardSecondaryTitleBar

class AyersMyAccountActivity: BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_ayers_my_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment type is decided once, from the account state at the time onCreate runs.
        FragmentNavigator.replace(
            supportFragmentManager,
            R.id.fl_content,
            if (getTradeAccount().isMarginAcc()) {
                AyersMarginAccountFragment()
            } else {
                AyersCashAccountFragment()
            }
        )

        findViewCached<StandardSecondaryTitleBar>(R.id.title_bar)!!.setListener(object :
            StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                // Only the left icon closes the screen; taps on any other title bar element are
                // ignored.
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                }
            }
        })
    }

    private val mCacheViews = HashMap<Int, View?>()

    /**
     * Find the ViewById and cache to HashMap
     * @param resId resId of view
     * @return android.view.View
     */
    fun <T : View?> findViewCached(@IdRes resId: Int): T? {
        var cache = mCacheViews[resId]
        // A null result is not treated as a hit, so an id that is not found is looked up again on
        // every call.
        if (cache == null) {
            cache = this.findViewById<T>(resId)
            mCacheViews[resId] = cache
        }
        @Suppress("UNCHECKED_CAST")
        return cache as T?
    }
}
