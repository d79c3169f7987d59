/*
 * Shows three ETF plate sections (property, industry, and a third that is area for HK or leveraged
 * for US), each as a three-column grid of up to three plates fed by LiveData on ETFDelegateVm.
 * observeData registers observers for each section's list and error stream, and initViews binds
 * the containers, grids and adapters those observers write to. Tapping a section title or its
 * header row opens the ranking screen for that section. Tapping a grid cell opens the ETF list for
 * that plate. Failures are counted per section, and the shared error view replaces all three
 * sections once every section has reported an error.
 */
package com.nortevio.quotation.list.etf

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotation.R
import com.nortevio.quotation.list.adapter.QuoteEtfGridHomeAdapter
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.rank.QuoteRankPlateActivity
import com.mt.trader.app.support.widget.recyclerview.RecyclerGridDecoration
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.etf.ETFInfoData
import com.sina.ggt.sensorsdata.SensorsDataHelper

class ETFDelegate : ViewVMDelegate<ETFDelegateVm>() {

    private lateinit var firstContainer: LinearLayout
    private lateinit var secondContainer: LinearLayout
    private lateinit var thirdContainer: LinearLayout
    private lateinit var errorContainer: LinearLayout
    private lateinit var firstGrid: RecyclerView
    private lateinit var secondGrid: RecyclerView
    private lateinit var thirdGrid: RecyclerView
    private lateinit var thirdTitle: TextView
    private lateinit var firstTitle: TextView
    private lateinit var secondTitle: TextView

    /**
     * Nullable and clicked through ?. so the delegate still binds when the layout has no header
     * row for a section, since findViewById then yields null.
     */
    private var rlFirstContainer: RelativeLayout? = null
    private var rlSecondContainer: RelativeLayout? = null
    private var rlThirdContainer: RelativeLayout? = null

    private lateinit var firstAdapter: QuoteEtfGridHomeAdapter
    private lateinit var secondAdapter: QuoteEtfGridHomeAdapter
    private lateinit var thirdAdapter: QuoteEtfGridHomeAdapter

    /**
     * These counters only ever increase, and nothing here resets them, so once each section has
     * failed at least once, every later ERROR from any section calls showErrorState again.
     */
    private var errorCount: Int = 0
    private var thirdLoadCount: Int = 0
    private var firstLoadCount: Int = 0

    /**
     * Picks HK versus US for rank categories, tracking params, the third section's titles and
     * extras. observeData copies it to the view model and sets thirdTitle only once, while click
     * handlers read it at click time, so a later change reaches clicks but not the view model or
     * the title text.
     */
    var isHk: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.delegate_etf_bankuai
    }

    override fun onCreate() {
        super.onCreate()
        observeData()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
    }

    override fun isSkipResume(): Boolean = true

    fun onVisibleChanged(visible: Boolean) {

    }

    fun bindFragmentManager(fragmentManager: FragmentManager?){

    }

    /**
     * Opens the property ranking, passing the "property" extra and the ETF_HK or ETF_US category,
     * and logs the matching hketf or usetf click event before starting the activity.
     */
    private fun openPropertyRank() {
        val intent = Intent(rootView!!.context, QuoteRankPlateActivity::class.java)
        intent.putExtra("title", "资产板块")
        intent.putExtra("extra", "property")
        if (isHk) {
            intent.putExtra("rankPage", QuoteCategory.ETF_HK)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_zc")
                    .withParam("type", "hketf")
                    .track()
        } else {
            intent.putExtra("rankPage", QuoteCategory.ETF_US)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_zc")
                    .withParam("type", "usetf")
                    .track()
        }
        rootView!!.context.startActivity(intent)
    }

    /**
     * Same as openPropertyRank but for the industry section, with the "industry" extra and its own
     * event name.
     */
    private fun openIndustryRank() {
        val intent = Intent(rootView!!.context, QuoteRankPlateActivity::class.java)
        intent.putExtra("title", "行业板块")
        intent.putExtra("extra", "industry")
        if (isHk) {
            intent.putExtra("rankPage", QuoteCategory.ETF_HK)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_hy")
                    .withParam("type", "hketf")
                    .track()
        } else {
            intent.putExtra("rankPage", QuoteCategory.ETF_US)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_hy")
                    .withParam("type", "usetf")
                    .track()
        }
        rootView!!.context.startActivity(intent)
    }

    /**
     * The third section differs by market: HK sends extra "area" with the region title and its
     * event, US sends "lever" with the leverage title and another event, and neither event carries
     * a type param.
     */
    private fun openAreaRank() {
        val intent = Intent(rootView!!.context, QuoteRankPlateActivity::class.java)
        if (isHk) {
            intent.putExtra("title", "国家/地区板块")
            intent.putExtra("rankPage", QuoteCategory.ETF_HK)
            intent.putExtra("extra", "area")
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_country")
                    .track()
        } else {
            intent.putExtra("extra", "lever")
            intent.putExtra("title", "杠杆板块")
            intent.putExtra("rankPage", QuoteCategory.ETF_US)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_market_etf_gg")
                    .track()
        }
        rootView!!.context.startActivity(intent)
    }

    /**
     * Sets thirdTitle, and its observers write to containers and adapters that initViews assigns,
     * so those lateinit views must already be bound when this runs or when the first value
     * arrives. If viewModel is null, every registration is skipped through the safe calls.
     */
    fun observeData() {
        viewModel?.isHK = isHk
        if (isHk) {
            thirdTitle.text = "国家/地区板块"
        } else {
            thirdTitle.text = "杠杆板块"
        }
        //加载资产板块失败
        try {
            // Each ERROR value bumps its section's counter (property firstLoadCount, industry
            // errorCount, area thirdLoadCount), and the error view appears only when errorCount,
            // thirdLoadCount and firstLoadCount are each at least 1. The same rule is repeated for
            // the industry and area errors below.
            viewModel?.propertyError?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer {
                if ("ERROR" == it) {
                    firstLoadCount++
                    if (errorCount >= 1 && thirdLoadCount >= 1 && firstLoadCount >= 1) {
                        showErrorState()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //加载行业板块失败
        try {
            viewModel?.industryError?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer {
                if ("ERROR" == it) {
                    errorCount++
                    if (errorCount >= 1 && thirdLoadCount >= 1 && firstLoadCount >= 1) {
                        showErrorState()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //加载 海外地区加载失败
        try {
            viewModel?.areaError?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer {
                if ("ERROR" == it) {
                    thirdLoadCount++
                    if (errorCount >= 1 && thirdLoadCount >= 1 && firstLoadCount >= 1) {
                        showErrorState()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //资产页面展示数据
        try {
            viewModel?.propertyList?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer { etf ->
                if (etf.isNullOrEmpty()) {
                    firstContainer.visibility = View.GONE
                } else {
                    // Caps the grid at one row of the three-span layout: a list of 5 shows indices
                    // 0 to 2, and a list of 2 shows both.
                    firstAdapter.replaceData(etf.subList(0, minOf(etf.size, 3)))
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //通过viewModel向界面注入数据
        try {
            // Same handling as the property list, applied to the industry section.
            viewModel?.industryList?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer { etf ->
                if (etf.isNullOrEmpty()) {
                    secondContainer.visibility = View.GONE
                } else {
                    secondAdapter.replaceData(etf.subList(0, minOf(etf.size, 3)))
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //通过viewModel向界面注入海外地区数据
        try {
            // Feeds the third section, whose data is area plates for HK or leverage plates for US
            // depending on isHk.
            viewModel?.areaList?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer { etf ->
                if (etf.isNullOrEmpty()) {
                    thirdContainer.visibility = View.GONE
                } else {
                    thirdAdapter.replaceData(etf.subList(0, minOf(etf.size, 3)))
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Binds views, then gives each grid a 3-span GridLayoutManager, a RecyclerGridDecoration and
     * an adapter whose click opens QuoteEtfListActivity with the plate code, isHK and a
     * section-prefixed title.
     */
    fun initViews(view: View) {
        firstContainer = view.findViewById(R.id.first_container)
        secondContainer = view.findViewById(R.id.second_container)
        thirdContainer = view.findViewById(R.id.third_container)
        errorContainer = view.findViewById(R.id.error_container)

        firstGrid = view.findViewById(R.id.first_grid)
        secondGrid = view.findViewById(R.id.second_grid)
        thirdGrid = view.findViewById(R.id.third_grid)
        firstAdapter = QuoteEtfGridHomeAdapter()
        firstGrid.layoutManager = GridLayoutManager(rootView!!.context, 3)
        firstGrid.addItemDecoration(RecyclerGridDecoration(rootView!!.context))
        // Casts the tapped item to ETFInfoData, which assumes the adapter only ever holds what the
        // propertyList observer passed to replaceData. The title becomes the section prefix, a
        // dash, then platename.
        firstAdapter.setOnItemClickListener { adapter, view, position ->
            val intent1 = Intent(rootView!!.context, QuoteEtfListActivity::class.java)
            intent1.putExtra("plateCode", (adapter.data[position] as ETFInfoData).platecode)
            intent1.putExtra("isHK", isHk)
            intent1.putExtra("title", "资产" + "-" + (adapter.data[position] as ETFInfoData).platename)
            rootView!!.context.startActivity(intent1)
        }
        firstGrid.adapter = firstAdapter

        secondAdapter = QuoteEtfGridHomeAdapter()
        secondGrid.layoutManager = GridLayoutManager(rootView!!.context, 3)
        secondGrid.addItemDecoration(RecyclerGridDecoration(rootView!!.context))
        secondAdapter.setOnItemClickListener { adapter, view, position ->
            val intent1 = Intent(rootView!!.context, QuoteEtfListActivity::class.java)
            intent1.putExtra("plateCode", (adapter.data[position] as ETFInfoData).platecode)
            intent1.putExtra("isHK", isHk)
            intent1.putExtra("title", "行业" + "-" + (adapter.data[position] as ETFInfoData).platename)
            rootView!!.context.startActivity(intent1)
        }
        secondGrid.adapter = secondAdapter

        thirdAdapter = QuoteEtfGridHomeAdapter()
        thirdGrid.layoutManager = GridLayoutManager(rootView!!.context, 3)
        thirdGrid.addItemDecoration(RecyclerGridDecoration(rootView!!.context))
        // The title prefix follows isHk at click time: the region prefix for HK, the leverage
        // prefix for US.
        thirdAdapter.setOnItemClickListener { adapter, view, position ->
            val intent1 = Intent(rootView!!.context, QuoteEtfListActivity::class.java)
            intent1.putExtra("plateCode", (adapter.data[position] as ETFInfoData).platecode)
            intent1.putExtra("isHK", isHk)
            if (isHk) {
                intent1.putExtra("title", "国家/地区" + "-" + (adapter.data[position] as ETFInfoData).platename)
            } else {
                intent1.putExtra("title", "杠杆" + "-" + (adapter.data[position] as ETFInfoData).platename)
            }
            rootView!!.context.startActivity(intent1)
        }
        thirdGrid.adapter = thirdAdapter

        // Titles and header rows are bound after the grids; both the title and its header row open
        // the same ranking screen for their section.
        firstTitle = view.findViewById(R.id.first_title)
        secondTitle = view.findViewById(R.id.second_title)
        thirdTitle = view.findViewById(R.id.third_title)
        rlFirstContainer = view.findViewById(R.id.rl_first_container)
        rlSecondContainer = view.findViewById(R.id.rl_second_container)
        rlThirdContainer = view.findViewById(R.id.rl_third_container)

        firstTitle.click { openPropertyRank() }
        rlFirstContainer?.click { openPropertyRank() }
        secondTitle.click { openIndustryRank() }
        rlSecondContainer?.click { openIndustryRank() }
        thirdTitle.click { openAreaRank() }
        rlThirdContainer?.click { openAreaRank() }
    }

    /**
     * 加载失败的界面
     */
    fun showErrorState() {
        firstContainer.visibility = View.GONE
        secondContainer.visibility = View.GONE
        thirdContainer.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
    }

}
