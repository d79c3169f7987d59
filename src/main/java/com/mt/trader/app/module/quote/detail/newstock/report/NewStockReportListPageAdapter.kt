/*
 * Supplies a pager with three report-list tab fragments and their titles, which are read from a
 * string array resource. The page count follows the number of titles in that resource, not the
 * number of fragments. Position 0 and 1 map to their own fragments and every other position
 * returns the sponsor-rank fragment. Each fragment is created on first request and the same
 * instance is returned afterwards.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.content.res.TypedArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mt.trader.app.R

/**
 * 新股申购-打新数据榜中列表的tab页面的适配器
 */
class NewStockReportListPageAdapter(
        val context: Context,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    private val hotSubscribeFragment: NewStockReportHotSubscribeFragment by lazy { NewStockReportHotSubscribeFragment() }
    private val firstDayPayFragment: NewStockReportFirstDayPayFragment by lazy { NewStockReportFirstDayPayFragment() }
    private val sponsorRankFragment: NewStockReportSponsorRankFragment by lazy { NewStockReportSponsorRankFragment() }
    private val titles: TypedArray by lazy {
        context.resources.obtainTypedArray(R.array.new_stock_report_list_titles)
    }
    /**
     * The strings are copied out before the TypedArray is recycled, so titles must not be read
     * anywhere else once this block has run.
     */
    private val titleTexts: List<String?> by lazy {
        val array = titles
        val texts = (0 until array.length()).map { array.getString(it) }
        array.recycle()
        texts
    }

    /**
     * A title array longer than three entries gives extra pages, which fall through to the else
     * branch in getItem.
     */
    override fun getCount(): Int {
        return titleTexts.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> hotSubscribeFragment
            1 -> firstDayPayFragment
            else -> sponsorRankFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleTexts[position]
    }
}
