/*
 * Base for the pankou quote fragments: once the view exists it builds the icon and content
 * delegates from views found by id and hands the content delegate the stock. Subclasses fill
 * refreshQuote and push rows and header text through the update helpers. Views sit in an id cache
 * that onDestroyView clears, and when a subclass overrides getCachedView or clearViewCache,
 * initDelegates and onDestroyView use the override.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.sina.ggt.widget.AutoFontTextView

open class BaseHKUSPankouFragment : NBBaseFragment<NBAppPresenter<*, *>>(){

    protected var iconDelegate: PankouICONDelegate? = null
    protected var contentDelegate: PankouContentDelegate? = null

    /**
     * Subclasses replace this before onViewCreated, since initDelegates passes the current
     * instance to the content delegate.
     */
    var stock = Stock()

    private var viewCache: java.util.HashMap<Int, View>? = null

    /**
     * Needs the view hierarchy and an attached activity: the casts expect the cached views to
     * exist, and requireActivity throws when detached.
     */
    private fun initDelegates() {
        val activity = requireActivity()

        iconDelegate = PankouICONDelegate(
            activity.window,
            getCachedView(R.id.ll_badge_container) as LinearLayout,
            getCachedView(R.id.tv_change_percent) as AutoFontTextView
        )

        contentDelegate = PankouContentDelegate(
            getCachedView(R.id.rl_pankou_content) as RelativeLayout
        )

        contentDelegate?.setStock(stock)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pankou_common
    }

    /**
     * Empty hook; subclasses render their quote here.
     */
    open fun refreshQuote() {

    }

    fun updateList(mutableList: List<PanKouData>){
        // Copied into a mutable list for setValues. contentDelegate is only set in onViewCreated,
        // so an earlier call throws from !!.
        contentDelegate!!.setValues(mutableList.toMutableList())
    }

    fun updateListAnimated(mutableList: List<PanKouData>, animated: Boolean){
        // Same precondition as updateList: the delegate must already exist.
        contentDelegate!!.setValuesExpanded(mutableList, animated)
    }

    fun updateHeader(price: String, change: String, changePercent: String, themeColor: Int){
        (getCachedView(R.id.tv_current_price) as AutoFontTextView).text = price
        (getCachedView(R.id.tv_current_price) as AutoFontTextView).setTextColor(themeColor)
        (getCachedView(R.id.tv_change) as AutoFontTextView).text = change
        (getCachedView(R.id.tv_change) as AutoFontTextView).setTextColor(themeColor)
        (getCachedView(R.id.tv_change_percent) as AutoFontTextView).text = changePercent
        (getCachedView(R.id.tv_change_percent) as AutoFontTextView).setTextColor(themeColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDelegates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    open fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks up views by id and keeps them until the view is destroyed
    open fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cache: View? = viewCache?.get(id)
        if (cache == null) {
            // A missing view or id returns null and caches nothing.
            cache = view?.findViewById<View>(id) ?: return null
            viewCache?.set(id, cache)
        }
        return cache
    }
}
