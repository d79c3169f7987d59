/*
 * Shows strike stock charts for one day count inside a ViewPager. newInstance stores the day count
 * in the arguments, and onCreate reads it back. onViewCreated then requests stocks for that count,
 * shows progress and starts observing the list. Each non-empty list rebuilds the pager adapter,
 * swaps the page-change listener and refills hkStocks and stocks. Visibility callbacks and page
 * changes then stop or restart the charts of the adapter's pages.
 */
package com.mt.trader.app.module.home.homeChart

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.nortevio.arch.BaseVMFragment
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.home.adapter.HomeChartItemAdapter
import com.sina.ggt.httpprovider.data.StrikeHkStock

import kotlinx.android.synthetic.main.fragment_home_chart_page.*

class HomeChartPageFragment :
    BaseVMFragment<HomeChartVM>(){

    // Stays 5 when no day argument was supplied.
    private  var  dayCount=5

    fun getDayCount(): Int{
        return dayCount
    }

    var itemAdapter: HomeChartItemAdapter? = null

    private val handler : Handler = Handler()
    // Both lists are refilled on each non-empty emission. stocks holds each entry's stock in the
    // same order as hkStocks.
    val hkStocks : ArrayList<StrikeHkStock> = ArrayList<StrikeHkStock>()
    val stocks: ArrayList<Stock> = ArrayList<Stock>()
    // Kept so that a rebuilt pager can remove the previous listener first. Without that, every
    // emission would add one more listener.
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object{
        private const val DAY_ARG_KEY: String= "day"

        fun newInstance(day:Int):HomeChartPageFragment{
            val fragmnet = HomeChartPageFragment()
            val arguments = Bundle()
            arguments.putInt(getDayArgKey(),day)
            fragmnet.arguments = arguments
            return fragmnet
        }

        public fun getDayArgKey() :String  = DAY_ARG_KEY
    }

    override fun getLayoutResId(): Int{
        return R.layout.fragment_home_chart_page
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let{
            dayCount = it.getInt(DAY_ARG_KEY,5)
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        viewModel?.loadStrikeStocks(dayCount)
        pc.showProgress()
        observeHkStocks()

    }

    // Calls stopChart on every page. It runs when the fragment reports it is invisible to the
    // user.
    public fun pauseAllCharts() {
        itemAdapter?.let{
            for (i in 0 until it.count) {
                itemAdapter?.getItem(i)?.stopChart()
            }
        }
    }

    // The current page's chart is stopped and then shown again, which restarts it. Pages other
    // than the current one get stopChart when the loop reaches them.
    public fun updateVisibleCharts() {
        itemAdapter?.let{
            for (i in 0 until it.count) {
                if(i == view_pager.currentItem){
                    itemAdapter?.getItem(i)?.stopChart()
                    itemAdapter?.getItem(i)?.showChart()

                    if(i+1 < itemAdapter!!.count){
                        itemAdapter?.getItem(i+1)?.stopChart()
                        itemAdapter?.getItem(i+1)?.showChart()
                    }
                }else{
                    itemAdapter?.getItem(i)?.stopChart()
                }
            }
        }
    }

    fun observeHkStocks(){
        // Null and empty emissions are ignored, so progress stays shown until a non-empty list
        // arrives. The list must be an ArrayList, because it is cast for the adapter.
        viewModel?.getStockList()?.observe(this,object :Observer<List<StrikeHkStock>>{
            override fun onChanged(t: List<StrikeHkStock>?) {
                t?.let{
                    if(t.isNotEmpty()){
                        pc.showContent()
                        hkStocks.clear()
                        hkStocks.addAll(it)
                        itemAdapter = HomeChartItemAdapter(dayCount, (it as ArrayList<StrikeHkStock>),childFragmentManager)
                        // Keeps up to five pages alive on each side of the current one, with a 24
                        // px margin between pages.
                        view_pager.setOffscreenPageLimit(5)
                        view_pager.setPageMargin(24)
                        view_pager.setAdapter(itemAdapter)
                        pageChangeListener?.let { view_pager.removeOnPageChangeListener(it) }
                        pageChangeListener = object : ViewPager.OnPageChangeListener{
                            override fun onPageScrollStateChanged(state: Int) {

                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {

                            }

                            override fun onPageSelected(position: Int) {
                                updateVisibleCharts()
                            }

                        }
                        view_pager.addOnPageChangeListener(pageChangeListener!!)
                        // The 5-day page starts its charts on first load even while hidden. Other
                        // day counts start them only when visible.
                        if(dayCount == 5 || isVisible){
                            updateVisibleCharts()
                        }

                        stocks.clear()
                        for (hkStock in hkStocks){
                            stocks.add(hkStock.stock)
                        }
                    }

                }
            }
        })
    }

     override fun onUserInvisible(isVisible: Boolean) {
         super.onUserInvisible(isVisible)
         pauseAllCharts()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        updateVisibleCharts()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
