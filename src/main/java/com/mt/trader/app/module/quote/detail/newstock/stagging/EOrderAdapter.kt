/*
 * Binds each EStaggingResult into one item_eorder_list row: a reserve button whose look and
 * behaviour depend on the item's status, a cancel link, and formatted dates, loan ratio, interest
 * rate, minimum amount and expiry time. A tap on reserve checks the login state, then asks
 * TradeClient whether to proceed, and only then opens an EOrderDialog. Results go back through the
 * optional EOrderViewModel: the dialog's success callback sets cancelSuccess, and the cancel link
 * calls cancelReserve with the item id. The host context must be an EStaggingActivity, because the
 * login flow casts mContext to it.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.login.freelogin.FreeLoginManager
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder

/**
 * All view-model access uses safe calls, so with a null viewModel the cancel link and the dialog
 * callback do nothing. type only picks the tracking source: "firsts" gives the firsts label and
 * any other value the seconds label.
 */
class EOrderAdapter(val viewModel: EOrderViewModel?, private val type: String?) : BaseQuickAdapter<EStaggingResult, BaseViewHolder>(R.layout.item_eorder_list) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: EStaggingResult) {
        val tvIpo = helper.getView<AutoFontTextView>(R.id.order)
        val imgListener = helper.getView<ImageView>(R.id.icon_info)
        // Rows are recycled, so visibility and the click listener are set again on every bind.
        imgListener.visibility = View.VISIBLE
        imgListener.setOnClickListener {
            CommonDialog(mContext, CommonDialogBuilder().setShowClose(false).setTitle("预约失效时间").setTitleGravity(Gravity.CENTER).setLayoutId(R.layout.trade_dark_dialog_layout).setContentText(mContext.resources.getString(R.string.appointment_invalid).toString()).setShowAction(false).setLeftAction("我知道了").setLeftColor(mContext.resources.getColor(R.color.color_5694f0))).show()
        }
        // Status 0, 1 and 2 show as already reserved (only 0 can be cancelled); null, 3 and 4 can be reserved
        when (item.status) {
            0 -> {
                tvIpo.text = "已预约"
                // Disabling the view stops a listener left from an earlier bind of the reservable
                // branch from firing on this row.
                tvIpo.isClickable = false
                tvIpo.isEnabled = false
                tvIpo.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
                tvIpo.textSize = 15f
                helper.setGone(R.id.tvCancel, true)
            }
            1, 2 -> {
                tvIpo.text = "已预约"
                tvIpo.isClickable = false
                tvIpo.isEnabled = false
                tvIpo.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
                tvIpo.textSize = 15f
                helper.setGone(R.id.tvCancel, false)
            }

            null, 3, 4 -> {
                tvIpo.text = "预约"
                tvIpo.isClickable = true
                tvIpo.isEnabled = true
                tvIpo.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
                tvIpo.textSize = 13f
                helper.setGone(R.id.tvCancel, false)
                // This listener is attached only in this branch; the 0, 1 and 2 branches block it
                // by disabling the view.
                tvIpo.setOnClickListener {
                    if (!UserManager.getInstance().isLoggedIn) {
                        // The cast throws if the adapter is hosted by any other context type.
                        FreeLoginManager.getInstance().startLoginFlow(mContext as EStaggingActivity, "xuanguqi")
                        SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                                .withParam("source", if (type == "firsts") "IPO_firsts_IPOyz_yybutton" else "IPO_seconds_IPOyz_yybutton").track()
                    } else {
                        // The dialog opens only when the result passed to the callback reports
                        // isEnabled; otherwise the tap has no visible effect.
                        TradeClient.sendWithLambda(mContext!!, 43) {
                            if (it.isEnabled) {
                                EOrderDialog(mContext, item).run {
                                    XPopup.Builder(mContext).asCustom(this)
                                    show()
                                    // The listener is assigned after show(); only a true result
                                    // marks cancelSuccess on the view model.
                                    clickListener = {
                                        if (it) {
                                            viewModel?.cancelSuccess?.value = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Tracked on every tap, whether or not the user is logged in.
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_yybutton").track()
                }
            }
            else -> {
            }
        }
        val name = helper.getView<TextView>(R.id.name)
        name.text = item.productName

        val startEndData = helper.getView<TextView>(R.id.start_datas)
        startEndData.text = DateFormatUtils.formatDate(item.ipoStartTime) + "至" + DateFormatUtils.formatDate(item.ipoEndTime)
        if (TextUtils.isEmpty(item.loanRatio)) {
            val ratioName = helper.getView<TextView>(R.id.ratio_name_data)
            ratioName.text = "--"
        } else {
            if (TextUtils.isEmpty(item.maxLoanRatio)) {
                val minLoanRatio = helper.getView<TextView>(R.id.ratio_name_data)
                minLoanRatio.text = QuoteFormatter.formatNumberSigned(item.loanRatio.toDouble() * 100, 2) + "%"
            } else {
                // Compared as raw strings, so "0.9" and "0.90" still render as a range.
                if (item.loanRatio == item.maxLoanRatio) {
                    val minLoanRatio = helper.getView<TextView>(R.id.ratio_name_data)
                    minLoanRatio.text = QuoteFormatter.formatNumberSigned(item.loanRatio.toDouble() * 100, 2) + "%"
                } else {
                    val loanRatio = helper.getView<TextView>(R.id.ratio_name_data)
                    loanRatio.text = QuoteFormatter.formatNumberSigned(item.loanRatio.toDouble() * 100, 2) + "%-" + QuoteFormatter.formatNumberSigned(item.maxLoanRatio.toDouble() * 100, 2) + "%"
                }
            }
        }
        // The rates are compared after formatting, so values that match to two decimals, such as
        // 0.035 and 0.03501 (both 3.50), collapse into one value.
        val minRate: String = QuoteFormatter.formatNumberSigned(item.minInterestRate.toDouble() * 100, 2) + "%"
        val maxRate: String = QuoteFormatter.formatNumberSigned(item.maxInterestRate.toDouble() * 100, 2) + "%"
        if (minRate == maxRate) {
            val yearRatioData = helper.getView<TextView>(R.id.year_ratio_data)
            yearRatioData.text = minRate
        } else {
            val yearRatioData = helper.getView<TextView>(R.id.year_ratio_data)
            yearRatioData.text = minRate + " - " + maxRate
        }

        val priceData = helper.getView<TextView>(R.id.price_data)
        // toLong() truncates, then integer division drops the remainder: 15000.5 becomes 15000,
        // then 1, shown as "1万"; any amount below 10000 shows "0万".
        priceData.text = (item.minReservationAmount.toDouble().toLong() / 10000).toString() + "万"

        val endTimeData = helper.getView<TextView>(R.id.end_time_data)
        endTimeData.text = DateFormatUtils.formatDateTime(item.expireTime)

        // Set on every bind whatever the status; visibility alone decides whether the user can
        // reach it.
        helper.getView<TextView>(R.id.tvCancel).setOnClickListener {
            viewModel?.cancelReserve(item.id)
        }
    }
}
