/*
 * A bottom-anchored dialog for amending an existing order: it takes the order from its arguments,
 * hands it to ReplaceOrderViewModel and renders the view model's LiveData streams into the product
 * header, chart, price and quantity fields, error line and pop-ups. User edits and the submit tap
 * flow back into the view model. Listeners are wired in onViewCreated and observers in
 * onActivityCreated, so the view exists before either runs. The dialog closes itself when the view
 * model emits an amended order.
 */
package com.velretro.trade.module.order.place

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.nortevio.arch.FixedDialogFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.stock.chart.TradeChartFragment
import com.nortevio.stock.chart.model.CategoryInfo
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.order.place.OrderErrorCode
import com.velretro.trade.R
import com.velretro.trade.module.order.place.view.PriceEditView
import com.velretro.trade.module.order.place.view.QtyEditView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.LoadingDialog

// 改单对话框
@NBSInstrumented
class ReplaceOrderDialogFragment : FixedDialogFragment() {

    /**
     * Created on first access, which is the first listener callback or bindOrderArgs; the !! turns
     * a failed lookup into an exception, and bindLifecycle ties the view model to this fragment.
     */
    private val viewModel: ReplaceOrderViewModel by lazy {
        ViewModelLookup.createViewModel(this, ReplaceOrderViewModel::class.java)!!.apply {
            bindLifecycle(this@ReplaceOrderDialogFragment)
        }
    }

    /**
     * Built only when the first loading event arrives, so context is read while attached;
     * context!! throws if the fragment is detached by then.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(context!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the platform dialog frame so the layout and the CommonDialog theme
        // control the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonDialog)
    }

    /**
     * Runs after onViewCreated, so the view and its listeners already exist; style is applied
     * first, then the order is bound, then observers attach.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyDialogStyle()
        bindOrderArgs()
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the dialog fragment adds the view to its own window.
        return inflater.inflate(R.layout.dialogfragment_simple_replaceorder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The state-loss variant avoids an exception if the tap lands after state has been
            // saved.
            dismissAllowingStateLoss()
        }

        // isUserEdited is forwarded so the view model can tell typing apart from values set in
        // code via setTextNum.
        requireView().findViewById<PriceEditView>(R.id.price_edit).setOnNumChangeListener(object : PriceEditView.OnNumChangeListener {
            override fun onNumChanged(num: Double, isUserEdited: Boolean) {
                viewModel.updatePrice(num, isUserEdited)
            }

            override fun onMinUnitChanged(minUnit: Double) {
                // The field reports its tick size, and the view model keeps it for later price
                // handling.
                viewModel.minPriceUnit = minUnit
            }
        })
        requireView().findViewById<QtyEditView>(R.id.qty_edit).setOnNumChangeListener(object : QtyEditView.OnNumChangeListener {
            override fun onNumChanged(num: Int, isUserEdited: Boolean) {
                // Only the number is forwarded; the user-edited flag is not used for quantity.
                viewModel.setQuantity(num)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The outcome comes back through orderLiveData, errorMessage, resultCode and the other
            // streams observed below.
            viewModel.submitOrder()
        }
    }

    private fun applyDialogStyle() {
        // With no window there is nothing to style. Otherwise the dialog spans the full width,
        // sits at the bottom and gets a transparent background so the layout's own background
        // shows.
        val window = requireDialog().window ?: return
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun bindOrderArgs() {
        val order = arguments?.getParcelable<AyersOrder>("order")
        // Without an "order" parcel the dialog closes and initReplaceOrder is never called.
        if (order == null) {
            dismiss()
            return
        }
        viewModel.initReplaceOrder(order)

        // Picks the buy or sell badge from the order side.
        requireView().findViewById<ImageView>(R.id.iv_bs_flag)
                .setImageResource(if (order.isBuy()) R.mipmap.ic_replace_buy else R.mipmap.ic_replace_sell)
    }

    private fun observeViewModel() {
        // Every product emission refreshes name and code; addOrderChart adds the chart only once.
        viewModel.productLiveData.observe(viewLifecycleOwner, Observer { holdProduct ->
            requireView().findViewById<TextView>(R.id.tv_name).text = holdProduct.productName
            requireView().findViewById<TextView>(R.id.tv_code).text = holdProduct.code

            addOrderChart(holdProduct)
        })
        viewModel.orderTypeLiveData.observe(viewLifecycleOwner, Observer { orderType ->
            if (orderType == OrderType.L_TYPE) {
                requireView().findViewById<PriceEditView>(R.id.price_edit).visibility = View.VISIBLE
            } else {
                requireView().findViewById<PriceEditView>(R.id.price_edit).visibility = View.GONE
            }
        })
        // Each params event reapplies price precision and lot size. Defaults are written only when
        // a field is empty and not user-edited, so a re-emission after reload keeps what the user
        // typed.
        viewModel.paramsLiveData.observe(viewLifecycleOwner, Observer { event ->
            requireView().findViewById<PriceEditView>(R.id.price_edit).apply {
                setPriceConfig(event.precisionIndex, event.isPriceLocked)
            }
            requireView().findViewById<QtyEditView>(R.id.qty_edit).apply {
                setUnitAndDecimals(event.lotSize, 0)
            }
            // 设置默认价格
            if (requireView().findViewById<PriceEditView>(R.id.price_edit).priceNumText.isNullOrEmpty()
                    && !requireView().findViewById<PriceEditView>(R.id.price_edit).userEdited) {
                // A null order price fills the field with 0.0.
                requireView().findViewById<PriceEditView>(R.id.price_edit).setTextNum(viewModel.replaceOrder.price?.toDouble() ?: 0.0)
            }
            // 设置默认数量
            if (requireView().findViewById<QtyEditView>(R.id.qty_edit).textNum.isNullOrEmpty()
                    && !requireView().findViewById<QtyEditView>(R.id.qty_edit).userEdited) {
                // Quantity is converted with TradeUtils.toInteger and marked as not user-edited.
                requireView().findViewById<QtyEditView>(R.id.qty_edit).setQtyNumAndUserEdited(TradeUtils.toInteger(viewModel.replaceOrder.qty), false)
            }
            // 决定是否可输入
            requireView().findViewById<PriceEditView>(R.id.price_edit).setEnable(event.isUseMaxQty)
            requireView().findViewById<QtyEditView>(R.id.qty_edit).setEnable(event.isAllowShort)
            // 是否可提交
            requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = event.isSubmittable
        })
        // Any order event triggers a reload, which can emit new params and re-run the observer
        // above.
        OrderManager.orderEvent.observe(viewLifecycleOwner, Observer {
            viewModel.reload()
        })
        // Any emitted order closes the dialog; the value itself is not read.
        viewModel.orderLiveData.observe(viewLifecycleOwner, Observer {
            // 关闭对话框
            dismissAllowingStateLoss()
        })
        viewModel.confirmEvent.observe(viewLifecycleOwner, Observer {
            // Only an explicit false opens the unsupported-trade prompt; true or null shows
            // nothing. The cancel action is empty, and the contact-support action is given no
            // handler here.
            if (false == it) {
                CommonDialogBuilder().setTitle("交易提醒")
                        .setContentText(resources.getString(R.string.unsupport_trade_tips))
                        .setLeftAction("取消", {})
                        .setLeftColor(resources.getColor(R.color.dlg_cancel_color))
                        .setRightAction("联系客服")
                        .setRightColor(resources.getColor(R.color.dlg_action_color))
                        .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                        .setSize(DisplayUtils.dip2px(requireActivity(), 300f), DisplayUtils.dip2px(requireActivity(), 235f))
                        .setShowClose(false)
                        .create(requireActivity())
                        .show()
            }
        })
        // Plain messages go to a toast rather than a dialog.
        viewModel.toastMessage.observe(viewLifecycleOwner, Observer { message ->
            PriceFormatter.showToast(message)
        })
        viewModel.orderVaResultEvent.observe(viewLifecycleOwner, Observer { it ->
            showResultDialog(viewModel, it, requireActivity())
        })
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer<CharSequence> {
            // it!! throws if a null message is posted. Only the "back to edit" action is shown,
            // with the height set to MATCH_PARENT.
            CommonDialogBuilder().setTitle("交易提醒")
                    .setContentText(it!!)
                    .setLeftAction("返回修改")
                    .setShowAction(false)
                    .setLeftColor(resources.getColor(R.color.dlg_action_color))
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300f), ViewGroup.LayoutParams.MATCH_PARENT)
                    .setShowClose(false)
                    .create(requireActivity())
                    .show()
        })
        viewModel.loadingEvent.observe(viewLifecycleOwner, Observer {
            // true shows and false dismisses the same lazily built loading dialog.
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        })
        viewModel.resultCode.observe(viewLifecycleOwner, Observer {
            // CODE_SUCC hides the inline error; any other code shows its message there.
            if (it == OrderErrorCode.CODE_SUCC) {
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_error).text = it.message
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            }
        })
    }

    /**
     * 添加图表
     */
    private fun addOrderChart(holdProduct: HoldProduct) {
        val tag = "order_chart"
        // The tag lookup keeps repeated product emissions, such as after a reload, from stacking
        // extra charts.
        var chartFragment = childFragmentManager.findFragmentByTag(tag) as TradeChartFragment?
        if (chartFragment == null) {
            chartFragment = holdProduct.stock.let { stock ->
                val categoryInfo = CategoryInfo().apply {
                    this.name = stock?.name
                    setMarketCode(stock?.market, stock?.code)
                    this.preClose = stock?.statistics?.preClosePrice?.toFloat() ?: 0f
                    exchange = stock?.exchange
                    this.isSmiple = true
                    this.type = when {
                        stock!!.isHkExchange -> 1
                        this.stock.isUsExchange -> 2
                        else -> 3
                    }
                }
                TradeChartFragment.newInstanceWithTheme(categoryInfo, true)
            }
            // Committed with state loss allowed and then executed at once, so the fragment is
            // attached before the next emission's findFragmentByTag runs.
            childFragmentManager.beginTransaction().add(R.id.fl_chart, chartFragment!!, tag).apply {
                commitAllowingStateLoss()
            }
            childFragmentManager.executePendingTransactions()
        }
    }
}
