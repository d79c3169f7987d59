/*
 * Lists plates or ETF groups for the QuoteCategory in rankPage, loading data through
 * PlateRankRepository. initViews widens the price and percent columns for some categories and
 * installs the row click handler. ETF rows open QuoteEtfListActivity with the plate code. Other
 * rows open QuoteRankActivity with a PlateType chosen from the row's exchange.
 */
package com.nortevio.quotation.list.rank

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.quotation.R
import com.nortevio.quotation.list.etf.QuoteEtfListActivity
import com.nortevio.quotation.list.model.PlateQuote
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.PlateType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import org.jetbrains.anko.startActivity

class QuoteRankPlateFragment : BaseQuoteRankFragment<QuoteCategory, PlateQuote>() {

    /**
     * ETF pages get type "ETF", which makes the adapter scale rates. Other pages use the host
     * activity's title text. Under any other host the type is empty, so market icons stay visible.
     */
    override fun createAdapter(): BaseQuickAdapter<PlateQuote, BaseViewHolder> = if (rankPage == QuoteCategory.ETF_HK || rankPage == QuoteCategory.ETF_US) {
        QuoteRankPlateAdapter("ETF")
    } else {
        // This local shadows the rankPage property and holds the host activity, not a category.
        val rankPage = activity as? QuoteRankPlateActivity
        rankPage?.run {
            QuoteRankPlateAdapter(titleBarText)
        } ?: QuoteRankPlateAdapter("")
    }

    override fun createRankModel(): QuoteRankPresenter<QuoteCategory, PlateQuote> = PlateRankRepository()

    override fun initViews() {
        super.initViews()
        // 板块排行的价格和涨跌幅的布局调整
        if (QuoteCategory.GG_HOT == rankPage || QuoteCategory.BK_DQ == rankPage
                || QuoteCategory.BK_HY == rankPage || QuoteCategory.BK_GN == rankPage || QuoteCategory.GG_INDUSTRY == rankPage
                || QuoteCategory.ETF_HK == rankPage || QuoteCategory.ETF_US == rankPage) {
            // Assumes both views sit in a ConstraintLayout; otherwise the cast throws. With
            // weights 1 and 1.5 in a weighted chain, the percent column takes 1.5 times the price
            // column's share.
            requireView().findViewById<AutoFontTextView>(R.id.tv_price).layoutParams.let {
                it as ConstraintLayout.LayoutParams
                it.horizontalWeight = 1f
            }
            requireView().findViewById<AutoFontTextView>(R.id.tv_percent).layoutParams.let {
                it as ConstraintLayout.LayoutParams
                it.horizontalWeight = 1.5f
            }
        }
        (adapter as QuoteRankPlateAdapter).clickListener = {
            if (QuoteCategory.BK_HY == rankPage) {
                // BK_HY, BK_GN and BK_DQ all send the same event with the plate name.
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_trades").withParam("title", it.name).track()
            } else if (QuoteCategory.BK_GN == rankPage) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_trades").withParam("title", it.name).track()
            } else if (QuoteCategory.BK_DQ == rankPage) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_shsz_trades").withParam("title", it.name).track()
            }

            // ETF跳转ETF列表页，其余跳转板块成分股排行
            if (QuoteCategory.ETF_US == rankPage || QuoteCategory.ETF_HK == rankPage) {
                val intent = Intent(context, QuoteEtfListActivity::class.java)
                intent.putExtra("plateCode", it.code)
                if (QuoteCategory.ETF_US == rankPage) {
                    intent.putExtra("isHK", false)
                } else {
                    intent.putExtra("isHK", true)
                }
                // Builds a title prefix. Titles of up to 3 characters are used whole, a
                // 4-character title keeps its first 2, and longer titles keep their first 5. So
                // "ABCD" with plate "X" gives "AB-X". An empty title gives just the plate name.
                val title = titleText
                if (title.isNotEmpty()) {
                    var suffix = ""
                    if (title.length > 3) {
                        suffix = if (title.length > 4) {
                            title.substring(0, 5)
                        } else {
                            title.substring(0, 2)
                        }
                    } else {
                        suffix = title
                    }
                    intent.putExtra("title", suffix + "-" + it.name)
                } else {
                    intent.putExtra("title", it.name)
                }
                // Throws if the fragment is detached when the click arrives.
                context!!.startActivity(intent)
            } else {
                // Non-ETF rows pick the component list from the exchange: HK, US, or any other
                // exchange. HK also splits on GG_INDUSTRY. The plate code travels as "extra".
                if (QuoteFormatter.isHkExchange(it.exchange)) {
                    if (QuoteCategory.GG_INDUSTRY == rankPage) {
                        context?.startActivity<QuoteRankActivity>("title" to it.name,
                                "rankPage" to PlateType.GG_INDUSTRY, "extra" to it.code)
                    } else {
                        context?.startActivity<QuoteRankActivity>("title" to it.name,
                                "rankPage" to PlateType.GG_PLATE_COMPONENT, "extra" to it.code)
                    }
                    // The HK event is tracked after navigating, while the US event below is
                    // tracked before it.
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hk_hotplate").withParam("title", it.name).track()
                } else if (QuoteFormatter.isUsExchange(it.exchange)) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("market_us_hotplate").track()
                    context?.startActivity<QuoteRankActivity>("title" to it.name,
                            "rankPage" to PlateType.MG_PLATE_COMPONENT, "extra" to it.code)
                } else {
                    context?.startActivity<QuoteRankActivity>("title" to it.name,
                            "rankPage" to PlateType.BK_PLATE_COMPONENT, "extra" to it.code)
                }
            }
        }
    }

    /**
     * Only delegates to super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
