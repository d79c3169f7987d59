/*
 * Hosts a rank screen: it styles the status bar, shows the title taken from the intent, and adds a
 * QuoteRankFragment. The rankPage, sortConfig and extra extras are passed to that fragment
 * unchanged. Back finishes the activity. The search icon opens search, except on the
 * MG_ETF_PLATE_COMPONENT page, where it is hidden.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.RankSortConfig
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.widget.AutoFontTextView
import org.jetbrains.anko.bundleOf

class QuoteRankActivity :SimpleNBBaseActivity<Any>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_rank_has_search)

        setStatusBarTextColor(false)

        setStatusBarColor2(resources.getColor(com.nortevio.quotation.R.color.common_background))


        StatusBarUtils.clearStatusBarFlags(this)


        val titleBar = findViewById<AutoFontTextView>(R.id.title_bar)
        titleBar.text = intent.getStringExtra("title")

        // rankPage is read as a Serializable and compared by equality with a PlateType constant. A
        // missing extra gives null, which takes the search branch.
        val rankPage = intent.getSerializableExtra("rankPage")
        // May be null, and is forwarded as is.
        val sortConfig = intent.getParcelableExtra<RankSortConfig?>("sortConfig")

        val exportInfo = intent.getStringExtra("extra")

        findViewById<ImageView>(R.id.iv_back).click {
            finish()
        }

        if(rankPage == PlateType.MG_ETF_PLATE_COMPONENT){
            findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_search).click {
                RouterNavigator.jumpToSearch2(this)
            }
        }

        // The argument keys mirror the intent extra names, and the values are placed in the bundle
        // without conversion.
        addFragment(QuoteRankFragment().apply {
            arguments = bundleOf(
                "rankPage" to rankPage,
                "sortConfig" to sortConfig,
                "extra" to exportInfo
            )
        })
    }
}
