/*
 * Hosts the profit/loss share screen. It wires the title bar's left icon to back navigation, reads
 * the "profit_loss_data" Parcelable extra, and places the fragment built from it into the layout's
 * container.
 */
package com.mt.trader.app.module.quote.share

import android.os.Bundle
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_profit_loss_share.*

class ProfitLossShareActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_profit_loss_share
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                // Only the left icon is handled. Other title-bar taps do nothing.
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    onBackPressed()
                }
            }
        })
        // The extra may be absent. If create returns null, no fragment is added and the screen
        // stays empty below the title bar.
        val profitLossShareFragment = ProfitLossShareFragment.create(intent.getParcelableExtra<android.os.Parcelable>("profit_loss_data"))
        if (profitLossShareFragment != null) {
            FragmentNavigator.replaceFragmentInContainer(supportFragmentManager, profitLossShareFragment)
        }
    }
}
