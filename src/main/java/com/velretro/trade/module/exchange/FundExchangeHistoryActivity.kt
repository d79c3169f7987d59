/*
 * Shows the exchange-history screen. Its title names the current account kind (securities for STK,
 * futures otherwise), the title bar's left icon closes it, and it hosts
 * FundExchangeHistoryFragment in fl_container.
 */
package com.velretro.trade.module.exchange

import android.os.Bundle
import com.nortevio.arch.BaseVMActivity
import com.mt.trade.base.data.SecType
import com.velretro.trade.R
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_fund_exchange_history.*

class FundExchangeHistoryActivity : BaseVMActivity<FundExchangeHistoryViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_fund_exchange_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleAndFragment()
    }

    private fun initTitleAndFragment() {

        val securityAccount = if (SecType.currentType == SecType.STK) "证券账户" else "期货账户"
        title_bar.setTitle(securityAccount + "兑换历史")
        title_bar.setListener(StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener { type, index ->
            when (type) {
                StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> finish()
                else -> {}
            }
        })

        // replace runs on every onCreate, including after recreation, so any restored fragment in
        // fl_container is swapped for a new instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, FundExchangeHistoryFragment.newInstance())
            .commit()
    }
}
