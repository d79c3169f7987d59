/*
 * Reads a title, a QuoteCategory in rankPage, a sort config and an extra string from the launching
 * intent, shows the title in the title bar, and hosts one QuoteRankPlateFragment that gets those
 * four values as arguments. The fragment later reads the title back through titleBarText to pick
 * its adapter type. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

/**
 * page的类型:{@link com.nortevio.quotation.list.model.QuoteCategory}
 */
class QuoteRankPlateActivity : SimpleNBBaseActivity<Any>() {
    /**
     * Reads whatever title_bar shows now, which is the "title" extra set in onCreate. It only
     * works after setContentView has run.
     */
    val titleBarText: String
        get() {
            return findViewById<AutoFontTextView>(R.id.title_bar).text.toString()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_rank_has_search)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        setStatusBarTextColor(false)
        setStatusBarColor2(color(R.color.common_background))
        StatusBarUtils.clearStatusBarFlags(this)
        // 在这个页面取出 title 的设置传递给fragment
        val title = intent.getStringExtra("title") ?: ""
        findViewById<AutoFontTextView>(R.id.title_bar).text = title
        // Untyped Serializable, compared to QuoteCategory by equality. If the extra is missing it
        // is null, so the page falls to the branch that keeps the search button.
        val rankPage = intent.getSerializableExtra("rankPage")
        val sortConfig = intent.getParcelableExtra<RankSortConfig>("sortConfig")
        val extra = intent.getStringExtra("extra") ?: ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if (rankPage == QuoteCategory.ETF_HK || rankPage == QuoteCategory.ETF_US) {
            findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_search).setOnClickListener {
                RouterNavigator.jumpToSearch2(this)
            }
        }
        // The intent's keys are passed on unchanged. extra and title default to an empty string
        // above, while rankPage and sortConfig may still be null.
        val argsRank = arrayOf("rankPage" to rankPage,
            "sortConfig" to sortConfig,
            "extra" to extra,
            "title" to title)
        val fragment = QuoteRankPlateFragment::class.java.newInstance()
        fragment.arguments = bundleOf(*argsRank)
        addFragment(fragment)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made after super.onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
