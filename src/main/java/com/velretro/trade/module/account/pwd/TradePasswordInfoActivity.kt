/*
 * Host activity that picks its first fragment from the "reset_key" extra. A value of 1 opens
 * password change, 0 (also the default when the extra is missing) opens the password settings
 * screen, and any other value opens TradeForgetVerifyFragment with the "account_key" extra passed
 * as "key_acc". createIntent builds the matching intent.
 */
package com.velretro.trade.module.account.pwd

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.velretro.trade.R

import org.jetbrains.anko.bundleOf

class TradePasswordInfoActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {

        /**
         * accId is written only when it is non-null, and onCreate then reads -1 in its place. For
         * example, createIntent(ctx, 2) leads to key_acc = -1.
         */
        fun createIntent(context: Context, resetKey: Int, accId: Int? = null): Intent {
            return Intent(context, TradePasswordInfoActivity::class.java).apply {
                putExtra("reset_key", resetKey)
                if (accId != null) {
                    putExtra("account_key", accId)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_trade_password
    }

    /**
     * Back press is overridden to hideSoftInput without calling super, so the default back
     * navigation does not run from here.
     */
    override fun onBackPressed() {
        hideSoftInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("reset_key", 0)
        val accId = intent.getIntExtra("account_key", -1)
        when (type) {
            1 -> {
                FragmentNavigator.replaceWithOptions(
                        supportFragmentManager,
                        android.R.id.content,
                        TradeChangePasswordFragment(),
                        TradeChangePasswordFragment::class.java.name,
                        true, true)
            }
            0 -> {
                FragmentNavigator.replaceWithOptions(
                        supportFragmentManager,
                        android.R.id.content,
                        TradePasswordFragment(),
                        TradePasswordFragment::class.java.name,
                        true, true)
            }
            else -> {
                FragmentNavigator.replaceWithOptions(
                        supportFragmentManager,
                        android.R.id.content,
                        TradeForgetVerifyFragment::class.java.newInstance().apply {
                            arguments = bundleOf("key_acc" to accId)
                        },
                        TradeForgetVerifyFragment::class.java.name,
                        true, true)
            }
        }
    }

}
