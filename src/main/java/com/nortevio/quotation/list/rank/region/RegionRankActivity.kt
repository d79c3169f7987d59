/*
 * Shows a back button and a fixed title, then hosts one RegionRankFragment in fragment_container.
 * The page type travels from createIntent's PAGE_TYPE extra into the fragment's arguments
 * unchanged.
 */
package com.nortevio.quotation.list.rank.region

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.R
import com.soltetec.android.kotlin.ext.click

/**
 * Hosts the period-change ranking (区间涨幅榜) for the market named by the "PAGE_TYPE" extra.
 */
class RegionRankActivity : BaseVMActivity<LifecycleViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_rank_region
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back_icon).click {
            finish()
        }
        findViewById<TextView>(R.id.tv_center_title).text = "区间涨幅榜"
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = RegionRankFragment()
            // The fragment keeps its "US_FLAG" default only when the key is absent.
            if (intent.hasExtra(KEY_PAGE_TYPE)) {
                fragment.arguments = bundleOf(KEY_PAGE_TYPE to intent.getStringExtra(KEY_PAGE_TYPE))
            } else {
                // An empty bundle still gives the fragment non-null arguments when the extra is
                // missing.
                fragment.arguments = Bundle()
            }
            FragmentNavigator.addFragment(supportFragmentManager, fragment, R.id.fragment_container)
        }
    }

    companion object {
        private const val KEY_PAGE_TYPE = "PAGE_TYPE"

        /**
         * The key is private, so callers set the page type only through this method.
         */
        fun createIntent(context: Context, pageType: String): Intent {
            return Intent(context, RegionRankActivity::class.java).putExtra(KEY_PAGE_TYPE, pageType)
        }
    }
}
