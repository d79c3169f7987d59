/*
 * Shows a vertical list of stock news. The adapter is built on the first non-empty bind, and at
 * that moment it receives source as authKey and channel as webUrl. Changes to source or channel
 * after that point do not reach the existing adapter. recy is set in onViewCreated, which must run
 * before bindNews.
 */
package com.mt.trader.app.module.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.mt.trader.app.module.home.adapter.WordNewsAdapter
import com.sina.ggt.httpprovider.data.StockNews

class WordNewsDelegate : ViewVMDelegate<LifecycleViewModel>() {

    lateinit var recy: RecyclerView
    private var adapter: WordNewsAdapter? = null

    /**
     * Set these before the first non-empty bindNews, since they are read only when the adapter is
     * created.
     */
    var source: String = ""
    var channel: String = ""

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
    }

    fun initViews(view: View) {
        recy = view.findViewById(R.id.recy)
    }

    /**
     * An empty list is ignored, so the previously shown news stays on screen.
     */
    fun bindNews(data: ArrayList<StockNews>) {
        if (data.size > 0) {
            // The elvis operator skips this block once an adapter exists, so the layout manager is
            // set only once.
            adapter ?: WordNewsAdapter().also {
                adapter = it
                it.authKey = source
                it.webUrl = channel
                recy.adapter = adapter
                recy.layoutManager = LinearLayoutManager(rootView!!.context)
            }

            adapter?.setNewData(data)
        }
    }

    override fun getLayoutId(): Int = R.layout.home_words_news_delegate
}
