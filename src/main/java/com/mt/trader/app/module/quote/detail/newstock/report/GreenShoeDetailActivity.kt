/*
 * Shows the over-allotment details of one GreenShoeData record passed in through the launching
 * Intent. createIntent stores the record under the "green_shoe_data" extra. bindViews, run from
 * onCreate, reads that same key back and fills the header and seven value rows. The key string
 * must match in both places, or bindViews finds nothing and leaves the views untouched. Each value
 * row falls back to "--" when its field is null or empty.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.chart.QuotationFormatter
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.quote.GreenShoeData
import com.sina.ggt.widget.StandardSecondaryTitleBar.StandardSecondaryTitleBarType
import kotlinx.android.synthetic.main.activity_green_shoe_detail.*

class GreenShoeDetailActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {
        fun createIntent(context: Context, data: GreenShoeData): Intent {
            return Intent(context, GreenShoeDetailActivity::class.java).apply {
                putExtra("green_shoe_data", data)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_green_shoe_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the left icon reacts, closing the screen; every other title bar event is ignored.
        title_bar.setListener { type, _ ->
            when (type) {
                StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                    finish()
                }
                else -> {
                }
            }
        }
        bindViews()
    }

    private fun bindViews() {
        // The block runs only when the extra is present, so a missing record leaves the layout's
        // default text in place.
        intent.getParcelableExtra<GreenShoeData>("green_shoe_data")?.also { first ->
            tv_name.text = first.name
            tv_code.text = first.code
            iv_market.setImageResource(
                QuoteDisplayHelper.getMarketIconByExchange(
                    this,
                    first.exchange!!,
                    first.market!!,
                    false
                )
            )

            // TextUtils.isEmpty treats null and an empty string alike, so either case shows "--".
            tv_tv_right1.text = if (!TextUtils.isEmpty(first.ifOverAllotment)) first.ifOverAllotment else "--"
            tv_tv_right2.text = if (!TextUtils.isEmpty(first.overAllotmentOptionExpireDate)) first.overAllotmentOptionExpireDate else "--"
            tv_tv_right3.text = if (!TextUtils.isEmpty(first.overAllotmentProposedListDate)) first.overAllotmentProposedListDate else "--"
            tv_tv_right4.text = if (!TextUtils.isEmpty(first.overAllotmentOptionPlannedNum)) QuotationFormatter.formatDefault(first.overAllotmentOptionPlannedNum!!.toDouble()) + "股" else "--"
            tv_tv_right5.text = if (!TextUtils.isEmpty(first.overAllotmentOption)) QuotationFormatter.formatDefault(first.overAllotmentOption!!.toDouble()) + "股" else "--"
            tv_tv_right6.text = if (!TextUtils.isEmpty(first.overAllotmentProceedsPlanned)) QuotationFormatter.formatDefault(first.overAllotmentProceedsPlanned!!.toDouble()) else "--"
            tv_tv_right7.text = if (!TextUtils.isEmpty(first.overAllotmentProceeds)) QuotationFormatter.formatDefault(first.overAllotmentProceeds!!.toDouble()) else "--"
        }
    }
}
