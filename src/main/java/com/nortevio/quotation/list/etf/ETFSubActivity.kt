/*
 * Hosts a single ETF fragment for either the HK or the US market, chosen by the "isHK" extra. Both
 * the title text and the added fragment follow that flag: ETFGGFragment for HK and ETFMGFragment
 * otherwise. The companion's start builds the intent that carries the flag.
 */
package com.nortevio.quotation.list.etf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.R
import com.nortevio.quotation.list.etf.home.ETFGGFragment
import com.nortevio.quotation.list.etf.home.ETFMGFragment
import com.soltetec.android.kotlin.ext.click

class ETFSubActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_quote_etf_sub
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ivBack = findViewById<ImageView>(R.id.iv_back_icon)
        val titleBar = findViewById<TextView>(R.id.tv_center_title)
        ivBack.click {
            finish()
        }
        // The !! throws when the activity is started with no extras at all; start always supplies
        // them.
        if (intent.extras!!.getBoolean("isHK")) {
            titleBar.text = "港股ETF"
            FragmentNavigator.addFragment(supportFragmentManager, ETFGGFragment(), R.id.fragment_container)
        } else {
            titleBar.text = "美股ETF"
            FragmentNavigator.addFragment(supportFragmentManager, ETFMGFragment(), R.id.fragment_container)
        }
    }

    companion object {
        fun start(context: Context?, isHK: Boolean) {
            // A null context makes start a silent no-op.
            if (context == null) return
            var i = Intent(context, ETFSubActivity::class.java)
            i.putExtra("isHK", isHK)
            context.startActivity(i)
        }
    }
}
