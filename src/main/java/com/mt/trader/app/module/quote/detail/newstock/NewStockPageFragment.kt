/*
 * Renders one tab of a new-stock detail page. The factory packs a NewStockInfo and a title into
 * the arguments, and onViewCreated reads them back. The title alone decides which delegates fill
 * the fixed containers of fragment_new_stock_page. Each branch hands a delegate its data (plus a
 * type number for NewStockBaseDelegate), adds the delegate's view to a container it makes visible,
 * and attaches the delegate to this fragment. Only the title that shows the distribution list also
 * registers a layout listener that sizes container_5 to the scroll view.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.quote.Distribution
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import com.sina.ggt.widget.FixedNestedScrollView

class NewStockPageFragment : BaseVMFragment<LifecycleViewModel>() {
    companion object Factory{
        /**
         * The info is stored under the key "date" and the title under "title". onViewCreated reads
         * both back with these same keys, so the keys must change together.
         */
        fun newInstance(newStockInfo: NewStockInfo, title: String): NewStockPageFragment {
            return NewStockPageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("date", newStockInfo)
                    putString("title", title)
                }
            }
        }
    }

    /**
     * Lazy so that one instance is shared by bindLayoutListener and onDestroyView, which must pass
     * the same object for the removal to match.
     */
    private val layoutListener by lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Stretch container_5 to the scroll view's height once it has been measured
                val scrollview = view?.findViewById<FixedNestedScrollView>(R.id.scroll_view)
                if (scrollview != null) {
                    val height = scrollview.height
                    // A height of 0 means the scroll view has not been measured yet; the listener
                    // stays registered and tries again on the next layout pass.
                    if (height != 0) {
                        // Example: if the scroll view measures 1200 px, container_5 becomes
                        // match_parent wide and 1200 px tall, so the distribution list fills one
                        // full viewport height.
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            height
                        )
                        val container5 = requireView().findViewById<LinearLayout>(R.id.container_5)
                        container5!!.layoutParams = layoutParams
                        // Removing itself makes the resize happen once; without this, every later
                        // layout pass would set new params and request yet another layout.
                        requireView().findViewById<FixedNestedScrollView>(R.id.scroll_view)!!
                            .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        }
    }

    private fun bindLayoutListener() {
        // Only this title fills container_5, which is the view the listener resizes.
        if (title == "配售结果") {
            requireView().findViewById<FixedNestedScrollView>(R.id.scroll_view).apply {
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    private fun populateSections() {
        // A title that matches none of the branches leaves every container hidden.
        when (title) {
            "发行资料" -> {
                // The delegate is created even when stockInfo is null, but it is only attached
                // when its view is added.
                val delegate = NewStockBaseDelegate()
                if (stockInfo != null) {
                    requireView().findViewById<LinearLayout>(R.id.container_1).apply {
                        visibility = View.VISIBLE
                        // Data and type are set before getView so the delegate's view is built
                        // from them.
                        delegate.setStockInfo(stockInfo)
                        delegate.setType(1)
                        addView(delegate.getView(this))
                    }
                    delegate.attach(this@NewStockPageFragment)
                }

                val cStone = stockInfo?.cStone
                // Sections 2, 3 and 4 each appear only when their value in stockInfo is non-null
                // and non-empty; a null stockInfo makes each of these checks fail. Each section's
                // divider view_N is shown together with its container.
                if (!cStone.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                    val investorDelegate = NewStockInvestorDelegate()
                    requireView().findViewById<LinearLayout>(R.id.container_2).apply {
                        visibility = View.VISIBLE
                        investorDelegate.setStockInfo(stockInfo)
                        addView(investorDelegate.getView(this))
                    }
                    investorDelegate.attach(this@NewStockPageFragment)
                }

                if (!stockInfo?.agentName.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.view_2).visibility = View.VISIBLE
                    val sponsorDelegate = NewStockSponsorDelegate()
                    requireView().findViewById<LinearLayout>(R.id.container_3).apply {
                        visibility = View.VISIBLE
                        sponsorDelegate.setStockInfo(stockInfo)
                        addView(sponsorDelegate.getView(this))
                    }
                    sponsorDelegate.attach(this@NewStockPageFragment)
                }

                if (!stockInfo?.agentByName.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.view_3).visibility = View.VISIBLE
                    // The agentByName section reuses NewStockBaseDelegate with type 4 instead of a
                    // dedicated delegate.
                    val sponsorDelegate2 = NewStockBaseDelegate()
                    requireView().findViewById<LinearLayout>(R.id.container_4).apply {
                        visibility = View.VISIBLE
                        sponsorDelegate2.setStockInfo(stockInfo)
                        sponsorDelegate2.setType(4)
                        addView(sponsorDelegate2.getView(this))
                    }
                    sponsorDelegate2.attach(this@NewStockPageFragment)
                }
            }

            "简况分析" -> {
                val delegate = NewStockBaseDelegate()
                if (stockInfo != null) {
                    requireView().findViewById<LinearLayout>(R.id.container_1).apply {
                        visibility = View.VISIBLE
                        delegate.setStockInfo(stockInfo)
                        delegate.setType(7)
                        addView(delegate.getView(this))
                    }
                    delegate.attach(this@NewStockPageFragment)
                }

                // Both sections of this branch show the same stockInfo through
                // NewStockBaseDelegate, differing only in the type number, 7 and then 6.
                val delegate2 = NewStockBaseDelegate()
                if (stockInfo != null) {
                    requireView().findViewById<View>(R.id.view_1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.container_2).apply {
                        visibility = View.VISIBLE
                        delegate2.setStockInfo(stockInfo)
                        delegate2.setType(6)
                        addView(delegate2.getView(this))
                    }
                    delegate2.attach(this@NewStockPageFragment)
                }
            }

            "配售结果" -> {
                val delegate = NewStockBaseDelegate()
                if (stockInfo != null) {
                    requireView().findViewById<LinearLayout>(R.id.container_1).apply {
                        visibility = View.VISIBLE
                        delegate.setStockInfo(stockInfo)
                        delegate.setType(5)
                        addView(delegate.getView(this))
                    }
                    delegate.attach(this@NewStockPageFragment)
                }

                val delegate2 = NewStockDetailDelegate()
                // A null distribution list skips the title row, the divider and container_5; an
                // empty list still shows all three.
                stockInfo?.distributionList?.let { distributions ->
                    requireView().findViewById<RelativeLayout>(R.id.container_5_title).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_4).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.container_5).apply {
                        visibility = View.VISIBLE
                        // The cast requires the list's runtime class to be ArrayList; any other
                        // List implementation throws ClassCastException here.
                        delegate2.setDistributions(distributions as ArrayList<Distribution>)
                        addView(delegate2.getView(this))
                    }
                    delegate2.attach(this@NewStockPageFragment)
                }
            }

            "融资统计" -> {
                // Only the stock code is passed, through the delegate's constructor, and attach
                // comes before getView, the reverse of the other branches.
                stockInfo?.stockCode?.let {
                    NewStockFinanceStatisticsDelegate(it).let {
                        requireView().findViewById<LinearLayout>(R.id.container_1).apply {
                            visibility = View.VISIBLE
                            it.attach(this@NewStockPageFragment)
                            addView(it.getView(this))
                        }
                    }
                }
            }
        }
    }

    /**
     * Both are filled from the arguments in onViewCreated, before populateSections reads them;
     * title becomes an empty string when the argument is absent.
     */
    private var stockInfo: NewStockInfo? = null
    private var title: String? = ""

    override fun onDestroyView() {
        // Removal runs before super so requireView still returns the view; removing a listener
        // that was never added, as for the other titles, has no effect.
        requireView().findViewById<FixedNestedScrollView>(R.id.scroll_view).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stockInfo = arguments?.getParcelable("date")
        title = arguments?.getString("title", "")

        // Sections are filled first so that container_5 already holds its content when the
        // listener later resizes it.
        populateSections()
        bindLayoutListener()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_page
    }
}
