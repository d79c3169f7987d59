/*
 * Fills its container with one of two fragments, chosen by the "type" intent extra, and forwards
 * the market flag only to the quote-page fragment.
 */
package com.nortevio.quotation.list.etf

import android.os.Bundle
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.R

/**
 * Shows the ETF quote page, or the ETF list when a non-zero type is passed.
 */
class QuoteEtfActivity : BaseVMActivity<LifecycleViewModel>() {
    private var pageType: Int = 0
    private var isHK = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_etf)
        // A missing extra defaults the market to HK and the page type to 0.
        isHK = intent.getBooleanExtra(keyIsHK, true)
        pageType = intent.getIntExtra(KEY_TYPE, 0)
        if(pageType == 0) {
            val fragment = QuoteEtfFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(keyIsHK, isHK)
            }
            FragmentNavigator.replace(supportFragmentManager,R.id.fragment_container,fragment)
        } else {
            val fragment = QuoteEtfListFragment()
            // The list fragment gets an empty argument bundle, so the market flag is not passed on
            // to it.
            fragment.arguments = Bundle().apply {
            }
            FragmentNavigator.replace(supportFragmentManager,R.id.fragment_container,fragment)
        }
    }

    companion object{
        private const val KEY_IS_HK = "isHK"
        private const val KEY_TYPE = "type"

        /**
         * Exposes the private key so other code can build intents and bundles with the same extra
         * name.
         */
        val keyIsHK: String
            get() = KEY_IS_HK
    }
}
