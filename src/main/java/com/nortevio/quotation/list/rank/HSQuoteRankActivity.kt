/*
 * Hosts HSQuoteRankFragment in a full-screen activity with a back button and a search button.
 * onCreate sets the layout, styles the status bar, binds the buttons and then adds the fragment,
 * forwarding the intent's "sortConfig" extra as the fragment's argument so a caller can open the
 * list already sorted.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.nortevio.appframework.BaseFragment
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.model.RankSortConfig
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.jetbrains.anko.bundleOf

class HSQuoteRankActivity : SimpleNBBaseActivity<LazyPresenter<*, *>>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_rank)
        initStatusBar()
        bindClickListeners()
        startRankFragment()
    }

    private fun startRankFragment() {
        val fragment: Fragment = HSQuoteRankFragment::class.java.newInstance()
        // A missing extra is stored as null; the base fragment then skips it and uses the configs'
        // own sort state.
        fragment.arguments = bundleOf(
            "sortConfig" to intent.getParcelableExtra<RankSortConfig>("sortConfig")
        )
        addFragment(fragment as BaseFragment<*>)
    }

    /**
     * Safe calls skip binding when the layout lacks either view.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back)?.apply {
            click {
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_search)?.apply {
            click {
                /**
                 * ----------------------------------------------------
                 * 神策数据统计
                 * 事件名称：股市数据行情-搜索按钮
                 * 事件ID：market_search
                 * ----------------------------------------------------
                 */
                SensorsDataHelper.SensorsDataBuilder().withEventName("market_search")
                    .track()
                RouterNavigator.jumpToSearch2(this@HSQuoteRankActivity)
            }
        }

    }

    private fun initStatusBar() {
        setStatusBarTextColor(false)
        // Colors the status bar with the shared background color.
        setStatusBarColor2(resources.getColor(R.color.common_background))
        StatusBarUtils.clearStatusBarFlags(this)
    }
}
