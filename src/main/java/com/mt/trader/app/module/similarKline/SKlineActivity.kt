/*
 * Shows a list of similar K-line pairs from a view model, with a header title that appears only
 * once the user scrolls past it. onCreate connects the RecyclerView to SKlineAdapter and observes
 * two LiveData streams: the list stream replaces the adapter data and adds or removes a footer,
 * and the index stream redraws a single row. A one-shot layout listener measures the title
 * container, sizes the list to the scroll view height minus that title, and hides the title. The
 * scroll listener then shows it again once scrollY reaches the measured height. The back icon and
 * search bar, and the title bar's left and right icons, either finish the screen or open the
 * similar K-line search.
 */
package com.mt.trader.app.module.similarKline

import com.sina.ggt.widget.StandardSecondaryTitleBar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.module.search.SearchMode
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import kotlinx.android.synthetic.main.activity_skline.*

class SKlineActivity : BaseVMActivity<SKlineViewModel>() {

    // Uses rv as the parent only for layout params and does not attach to it; the same footer
    // instance is reused whenever the list has rows.
    val footerView: View by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.skline_footer, rv, false)
    }

    var adapter: SKlineAdapter? = null
        private set

    // This stays 0 until the layout listener measures the title, so before that any scroll
    // position shows the title.
    var titleHeight = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_skline
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarTransparent(this)

        iv_back.setOnClickListener { finish() }

        ll_sk_searchbar.setOnClickListener { startSearch() }

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = SKlineAdapter()
        rv.adapter = adapter
        //设置数据
        val listObserver = Observer<List<SimKlineBundle>> { list ->
            adapter?.also {
                // A null or empty list removes the footer, so an empty screen has no footer.
                it.setNewData(list?.toMutableList())
                if (it.data.size > 0) {
                    it.setFooterView(footerView)
                } else {
                    it.removeAllFooterView()
                }
            }
        }
        try {
            // Registration is guarded so that a failure only logs instead of aborting the rest of
            // onCreate.
            viewModel?.simKlineListLiveData?.observe(this, SafeObserverWrapper.wrap(listObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val indexObserver = Observer<Int> {
            // Rebinds only the emitted position rather than the whole list.
            adapter?.notifyItemChanged(it)
        }
        try {
            viewModel?.selectedIndexLiveData?.observe(this, SafeObserverWrapper.wrap(indexObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

//获取title高度
        title_container.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        title_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Both heights are 0 before the first layout pass. The listener waits until both
                // are measured, then removes itself so the sizing runs only once.
                if ((nsv.height > 0) && (title_container.height) > 0) {
                    titleHeight = title_container.height
                    val rvLP: ViewGroup.LayoutParams = rv.layoutParams
                    // For example, a 2000px scroll view with a 200px title leaves 1800px for the
                    // list.
                    rvLP.height = nsv.height - titleHeight
                    title_container.visibility = View.GONE
                    title_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        nsv.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY >= titleHeight) {
                title_container.visibility = View.VISIBLE
            } else {
                title_container.visibility = View.GONE
            }
        }

        title_bar.getViewByType(StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON).setOnClickListener(View.OnClickListener { finish() })
        title_bar.getViewByType(StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON).setOnClickListener(View.OnClickListener { startSearch() })
    }

    //搜索
    private fun startSearch() {
        startActivity(
            SearchActivity.newIntent(
                this,
                SearchMode.SIM_KLINE,
                SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY
            )
        )
    }

}
