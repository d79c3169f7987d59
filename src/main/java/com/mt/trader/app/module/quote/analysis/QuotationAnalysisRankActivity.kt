/*
 * Opens one rank-list screen. createIntent packs a page type, an index tab value and a selected
 * position into extras, and onCreate reads them back under the same keys. onCreate then sets the
 * title and adds either MainForceRankFragment or CapticalRankFragment, passing on the index type
 * and position as fragment arguments. Renaming a key on one side alone drops that value to the
 * default read in onCreate.
 */
package com.mt.trader.app.module.quote.analysis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.RankTab
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.fragment.CapticalRankFragment
import com.mt.trader.app.module.quote.analysis.fragment.MainForceRankFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.android.kotlin.ext.color
import com.soltetec.android.kotlin.ext.click

import org.jetbrains.anko.bundleOf

@NBSInstrumented
class QuotationAnalysisRankActivity : SimpleNBBaseActivity<Any>() {

    companion object IntentLauncher {
        /**
         * The tab is stored as indexType.value rather than as the enum, and onCreate reads it back
         * with getStringExtra.
         */
        fun createIntent(context: Context, pageType: String, indexType: IndexTab, checkIndex: Int): Intent {
            val intent = Intent(context, QuotationAnalysisRankActivity::class.java)
            intent.putExtra("PAGE_TYPE", pageType)
            intent.putExtra("indexType", indexType.value)
            intent.putExtra("checkIndex", checkIndex)
            return intent;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analysis_rank)
        setStatusBarTextColor(false)
        setStatusBarColor2(color(R.color.common_background))
        StatusBarUtils.clearStatusBarFlags(this)

        val type = intent.getStringExtra("PAGE_TYPE")
        // A missing indexType becomes an empty string, so the fragment arguments never carry null
        // for it.
        val indexType = intent.getStringExtra("indexType") ?: ""
        val checkIndex = intent.getIntExtra("checkIndex", 0)

        findViewById<ImageView>(R.id.iv_back_icon).click {
            finish()
        }

        val tvCenterTitle = findViewById<TextView>(R.id.tv_center_title)
        // Any type other than CAPTICAL_RANK, including null, gets the main-force title.
        if (type == RankTab.CAPTICAL_RANK.value) {
            tvCenterTitle.text = "资金榜单"
        } else {
            tvCenterTitle.text = "主力榜单"
        }

        // A fragment is added only for the two known RankTab values; for any other type the screen
        // has just the title and back button.
        if(type == RankTab.MAINFORCE_RANK.value){
            val fragment = MainForceRankFragment()
            fragment.arguments = bundleOf("indexType" to indexType, "checkIndex" to checkIndex)
            addFragment(fragment)
        } else if(type == RankTab.CAPTICAL_RANK.value){
            val fragment = CapticalRankFragment()
            fragment.arguments = bundleOf("indexType" to indexType, "checkIndex" to checkIndex)
            addFragment(fragment)
        }

    }
}
