/*
 * Hosts a HotSubscribeFragment for one ranking list, chosen by a type and a time type that
 * createIntent puts into the Intent. onCreate reads both extras back, sets the title from the type
 * and passes both values unchanged into the fragment, which builds its own pager and tabs.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType
import kotlinx.android.synthetic.main.activity_hot_subscribe.*

class HotSubscribeActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {
        fun createIntent(context: Context, type: Int, timeType: Int): Intent {
            return Intent(context, HotSubscribeActivity::class.java).apply {
                putExtra("type", type)
                putExtra("time_type", timeType)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_hot_subscribe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to 1, which gives the hot subscribe list opened on the first
        // time tab.
        val type = intent.getIntExtra("type", 1)
        val timeType = intent.getIntExtra("time_type", 1)

        setStatusBarColor(resources.getColor(R.color.common_background))
        title_bar.setTitle(
            getString(
                when (type) {
                    2 -> R.string.first_day_pay_list
                    1 -> R.string.hot_subscribe_list
                    else -> R.string.hot_subscribe_list
                }
            )
        )
        // The lambda's type parameter shadows the outer list type. Only the left icon acts, and it
        // goes through onBackPressed.
        title_bar.setListener { type, _ ->
            when (type) {
                StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                    onBackPressed()
                }
                else -> {
                }
            }
        }
        FragmentNavigator.showFragmentInContainer(
            supportFragmentManager,
            HotSubscribeFragment.newInstance(type, timeType)
        )
    }
}
