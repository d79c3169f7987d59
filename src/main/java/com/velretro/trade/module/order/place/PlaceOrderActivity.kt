/*
 * Screen that hosts order placement. createIntent packs a PlaceOrderParams under the "placeParams"
 * extra. On creation the activity reads that extra back and hands it, under the same key, to a
 * PlaceOrderFragment. It then swaps that fragment into the window's content container, so the
 * activity has no layout of its own.
 */
package com.velretro.trade.module.order.place

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.jetbrains.anko.bundleOf

@NBSInstrumented
class PlaceOrderActivity : BaseActivity() {
    companion object IntentFactory {
        /**
         * Callers should start the screen through this method, because initFragment reads exactly
         * the "placeParams" key written here.
         */
        fun createIntent(context: Context, params: PlaceOrderParams): Intent {
            val intent = Intent(context, PlaceOrderActivity::class.java)
            intent.putExtra("placeParams", params)
            return intent
        }
    }

    override fun useTint() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragment()
    }

    private fun initFragment() {
        // If the activity was started without this extra, params is null and the null is passed on
        // to the fragment arguments unchanged.
        val params = intent.getParcelableExtra<PlaceOrderParams>("placeParams")
        val fragment: Fragment
        // PlaceOrderFragment serves AYERS accounts (its Ayers order panel) and every other account
        // type. Both receive the same params under one key.
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            fragment = PlaceOrderFragment().apply {
                arguments = bundleOf(
                        "placeParams" to params)
            }
        } else {
            fragment = PlaceOrderFragment().apply {
                arguments = bundleOf(
                        "placeParams" to params)
            }
        }
        // android.R.id.content is the root content view, so the fragment fills the whole screen.
        FragmentNavigator.replace(supportFragmentManager, android.R.id.content, fragment)
    }
}
