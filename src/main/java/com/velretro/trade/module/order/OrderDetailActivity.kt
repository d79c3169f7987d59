/*
 * Shows one order's details. onCreate copies the order number, reference and security type from
 * the intent extras that createIntent writes into the view model, starts a load, and observes the
 * view model's order LiveData. Each non-null order pushed there goes to refreshOrder, which fills
 * the labels, shows or hides the optional rows and switches the progress container from its
 * progress state to empty or content. The title bar's left icon closes the screen and its right
 * icon reloads. The lifecycle overrides call the superclass and wrap those calls with monitoring
 * hooks.
 */
package com.velretro.trade.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.component.currentCommonConfig
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.actions.orderBigIcon
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.VerticalImageSpan

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.textColorResource

@NBSInstrumented
class OrderDetailActivity : BaseVMActivity<OrderDetailVM>() {


    override fun getLayoutResId() = R.layout.activity_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)

        // secType falls back to an empty string when the extra is absent, while orderNo and
        // reference stay null.
        viewModel?.orderNo = intent.getStringExtra("orderNo")
        viewModel?.sourceType = intent.getStringExtra("reference")
        viewModel?.secType = intent.getStringExtra("secType") ?: ""

        // The first load starts before the observer is registered below; LiveData hands its latest
        // value to an observer once it becomes active, so a result that arrives early still
        // reaches refreshOrder.
        viewModel?.loadOrderDetail()
        title_bar.setListener { type, _ ->
            if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                finish()
            } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON) {
                viewModel?.loadOrderDetail()
            }
        }
        tv_name.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Passes whatever order the LiveData currently holds, which is null until the
                // first value is set, and viewModel!! throws if no view model exists.
                AppNavigator.openQuotationDetail(this@OrderDetailActivity, viewModel!!.orderLiveData.value)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The image span replaces the first character of the tip string (range 0 to 1) with a 13dp
        // by 13dp warning icon, so the string resource must not be empty.
        val spannable = SpannableStringBuilder(getString(R.string.tips_force_release))
        val span = VerticalImageSpan(this, R.mipmap.ic_order_warning)
        val dp13 = DisplayUtils.dip2px(this, 13f)
        span.width = dp13
        span.height = dp13
        spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_warning.text = spannable
        // Null values are ignored, and any exception thrown while binding is printed and
        // swallowed, so one malformed order leaves the screen up instead of crashing it.
        val observer = Observer<AyersOrder> {
            if (it == null) return@Observer
            try {
                refreshOrder(it)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        try {
            viewModel?.orderLiveData?.observe(this, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The progress state stays until refreshOrder switches the container to empty or to
        // content.
        pc.justShowProgress()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun useTint(): Boolean {
        return true
    }


    private fun refreshOrder(it: AyersOrder) {
        // An order equal to the view model's emptyOrder marker shows the empty state and skips all
        // binding.
        if (it == viewModel!!.emptyOrder) {
            pc.showEmpty()
            return
        }
        pc.showContent()
        tv_name.setText("${it.productName}(${it.productCode})")
        tv_status.setText(it.statusTxt)
        val res = orderBigIcon(it)
        // orderBigIcon gives a drawable resource id or null; the null branch clears the left
        // drawable so an icon from an earlier refresh does not stay on the view.
        if (res != null) {
            tv_status.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(res!!), null, null, null)
        } else {
            tv_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        tv_order_create_time.text = it.createTime
        tv_change_time.text = it.updatedTime
        // Only the exact flag "B" is shown as a buy in the buy colour; any other value, including
        // null, is shown as a sell.
        if ("B" == it.bsFlag) {
            tv_order_direction.text = "买入"
            tv_order_direction.textColorResource = R.color.td_color_buy
        } else {
            tv_order_direction.text = "卖出"
            tv_order_direction.textColorResource = R.color.td_color_sell
        }
        tv_order_type.text = it.typeText
        // For single-price orders the price title changes, the average execution price row is
        // hidden and the display price formatter is used; other orders use formatOrderPrice.
        if (it.isSinglePrice) {
            tv_commission_price_count_title.text = "订单价格："
            tv_cjl_avg.visibility = View.GONE
            tv_cjl_avg_title.visibility = View.GONE
            tv_commission_price_count.text = PriceFormatter.formatOrderDisplayPrice(it)
        } else {
            tv_commission_price_count.text = PriceFormatter.formatOrderPrice(it)
        }
        tv_commission_count.text = TradeUtils.formatIntegerString(it.qty, false).toString()
        tv_cjl_avg.text = PriceFormatter.formatExecPrice(it)
        tv_cjl_count.text = TradeUtils.formatIntegerString(it.execQty, false).toString()
        // Both stop rows are hidden first and then shown only for SL_TYPE orders: a null or empty
        // sLCondition shows the trigger price, otherwise the condition text itself.
        tv_stop_px.visibility = View.GONE
        tv_stop_px_title.visibility = View.GONE
        tv_stop_condition.visibility = View.GONE
        tv_stop_condition_title.visibility = View.GONE

        if (currentCommonConfig.getOrderType(it) == OrderType.SL_TYPE) {
            if (it.sLCondition.isNullOrEmpty()) {
                tv_stop_px_title.visibility = View.VISIBLE
                tv_stop_px.visibility = View.VISIBLE
                tv_stop_px.text = PriceFormatter.formatTriggerPrice(it)
            } else {
                tv_stop_condition_title.visibility = View.VISIBLE
                tv_stop_condition.visibility = View.VISIBLE
                tv_stop_condition.text = it.sLCondition
            }
        }
        tv_valid_date.text = it.orderExpiryDate
        // The error title and reason are shown together only when the config returns a non-empty
        // message, and both are hidden otherwise.
        val errorMessage = currentCommonConfig.getErrorMessage(it)
        if (errorMessage.isNotEmpty()) {
            tv_error_title.visibility = View.VISIBLE
            tv_error_reason.visibility = View.VISIBLE
            tv_error_reason.text = errorMessage
        } else {
            tv_error_title.visibility = View.GONE
            tv_error_reason.visibility = View.GONE
        }

        // Orders flagged for forced release show the warning tip built in onCreate and the release
        // icon.
        if (it.isForceRelease()) {
            tv_warning.visibility = View.VISIBLE
            iv_f_release.visibility = View.VISIBLE
        }
        // The RTH rows appear only when the order supports that choice, and the text reflects
        // allowRth().
        if (it.supportChooseRTH) {
            tv_rth_title.visibility = View.VISIBLE
            tv_rth.visibility = View.VISIBLE
            tv_rth.text = if (it.allowRth()) "允许" else "不允许"
        } else {
            tv_rth.visibility = View.GONE
            tv_rth_title.visibility = View.GONE
        }
        // A null ccy is read as "HKD", so the tip uses TradeCurrency.HKD's title;
        // TradeCurrency.valueOf throws for a code with no matching constant, and the observer's
        // catch absorbs that.
        tv_tips.text = "以上费用均按${TradeCurrency.valueOf(it.ccy ?: "HKD").title}计算"
    }


    companion object IntentFactory {

        /**
         * The extra keys must match the ones onCreate reads, and reference may be null.
         */
        fun createIntent(context: Context, orderNo: String, secType: String, reference: String?): Intent {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("secType", secType)
            intent.putExtra("reference", reference)
            return intent
        }

    }

    /**
     * Reports the key press to the monitoring agent before the normal key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The begin and end hooks bracket the super call, so the recorded restart span includes the
     * framework's own restart work.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * The resume span is measured the same way, around super.onResume.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The start is reported to the state monitor before super.onStart, and the end hook runs after
     * it.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * The stop is reported to the state monitor before the superclass handles it.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
