/*
 * Shows a stock's index panel that switches between a collapsed bottom bar and an expanded pager
 * of index pages. The presenter is built from the Stock stored by newInstance and supplies both
 * the pager categories and the stocks shown in StockIndexViewSwitcher. Expanding pauses the
 * presenter and moves the pager to the switcher's current position. Collapsing, from either the
 * close button or the hide view, resumes the presenter and restores the bar.
 */
package com.mt.trader.app.module.quote.detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.lorneza.data.Stock
import com.flyco.tablayout.SlidingTabLayout
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBBaseFragment

class StockIndexFragment : NBBaseFragment<StockIndexPresenter>(), StockIndexView {
    companion object Factory {
        /**
         * Build the fragment through this method: createPresenter reads the "stock" argument with
         * !!, so a fragment created without it throws when its presenter is made.
         */
        fun newInstance(stock: Stock): StockIndexFragment {
            val fragment = StockIndexFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("stock", stock)
            }
            return fragment
        }
    }

    private lateinit var pagerAdapter: StockIndexPagerAdapter
    private var pendingRefresh = false

    private fun showBottomIndex() {
        presenter.onResume()
        requireView().findViewById<LinearLayout>(R.id.ll_stock_index_container).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_bottom_index).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.market_index_view_hide).visibility = View.GONE
    }

    override fun createPresenter(): StockIndexPresenter {
        return StockIndexPresenter(StockIndexModel(
            requireArguments().getParcelable<Stock>("stock")!!), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.layout_bottom_index).setOnClickListener {
            presenter.onPause()
            requireView().findViewById<LinearLayout>(R.id.ll_stock_index_container).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_bottom_index).visibility = View.GONE
            requireView().findViewById<View>(R.id.market_index_view_hide).visibility = View.VISIBLE
            // Jumps without animation so the expanded pager opens on the same index the collapsed
            // switcher was showing.
            requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(requireView().findViewById<StockIndexViewSwitcher>(R.id.stock_index_vs).currentPos, false)

            try {
                // Only page 0 is refreshed, and only while pendingRefresh is set; the flag is
                // cleared first. Any error from the page lookup or the cast to
                // StockIndexPageFragment is discarded, so the panel still expands.
                if (pendingRefresh &&
                    requireView().findViewById<StockIndexViewSwitcher>(R.id.stock_index_vs).currentPos == 0) {
                    pendingRefresh = false
                    (pagerAdapter.getFragment(requireView().findViewById<StockIndexViewSwitcher>(R.id.stock_index_vs).currentPos) as StockIndexPageFragment).refreshStockData()
                }
            } catch (t: Throwable) {
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.iv_close_stock_index).setOnClickListener {
            showBottomIndex()
        }

        requireView().findViewById<View>(R.id.market_index_view_hide).setOnClickListener {
            showBottomIndex()
        }
        pagerAdapter = StockIndexPagerAdapter(childFragmentManager)
        pagerAdapter.categories = presenter.getCategories()
        requireView().findViewById<ViewPager>(R.id.vp).adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so switching between them
        // does not rebuild their fragments.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById<ViewPager>(R.id.vp))

        requireView().findViewById<StockIndexViewSwitcher>(R.id.stock_index_vs).updateStocks(presenter.getStocks())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_index
    }
}
