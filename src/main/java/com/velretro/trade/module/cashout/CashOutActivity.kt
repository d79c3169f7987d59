/*
 * Hosts the cash-out flow in the window's content area. createIntent packs an AyersCashIo under
 * CASH_IO_KEY. onCreate starts loading total currency cash and customer info through
 * BankCardManager. It then shows CashOutDetailFragment with that record as its argument, or
 * CashOutFragment when no record was passed. Back presses only hide the soft keyboard.
 */
package com.velretro.trade.module.cashout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import org.jetbrains.anko.bundleOf

class CashOutActivity : BaseActivity() {
    companion object {
        val CASH_IO_KEY = "cashio"

        fun createIntent(context: Context, cashIo: AyersCashIo): Intent {
            val intent = Intent(context, CashOutActivity::class.java)
            intent.putExtra(CASH_IO_KEY, cashIo)
            return intent
        }
    }

    /**
     * super is not called, so the back key neither closes the activity nor pops its fragments.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cashIo: AyersCashIo? = intent.getParcelableExtra(CASH_IO_KEY)
        // These loads run on every creation, recreation included, because they come before the
        // early return below.
        BankCardManager.loadTotalCcyCash()
        BankCardManager.loadCusInfo()
        // After recreation the fragment manager restores its fragments. This check keeps a second
        // fragment from being placed on top.
        if (supportFragmentManager.fragments.isNotEmpty()) return
        if (cashIo != null) {
            val cashOutDetailFragment = CashOutDetailFragment()
            // The record is stored under the same key that the intent extra used.
            val args = bundleOf(CASH_IO_KEY to cashIo)
            cashOutDetailFragment.arguments = args
            FragmentNavigator.replaceWithOptions(
                supportFragmentManager, android.R.id.content, cashOutDetailFragment,
                CashOutDetailFragment::class.java.simpleName, true, true
            )
        } else {
            FragmentNavigator.replaceWithOptions(
                supportFragmentManager,
                android.R.id.content,
                CashOutFragment(),
                CashOutFragment::class.java.simpleName,
                true,
                true)
        }
    }
}
