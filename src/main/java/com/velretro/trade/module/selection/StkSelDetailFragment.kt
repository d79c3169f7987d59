/*
 * Shows one stock-selection record named by the "record_id" argument. onActivityCreated asks
 * StkSelDetailViewModel to load it and observes its stockSelectionData, rewriting every field on
 * each emission. The modify button starts hidden in onViewCreated and appears only when the loaded
 * record allows changes. Tapping it, if trading is allowed, hands the current record to
 * StockSelectionViewModel through selectedData. When that model fires dismissDialogEvent, the
 * detail is fetched again and the observer redraws the screen.
 */
package com.velretro.trade.module.selection

import android.os.Bundle
import com.nortevio.arch.lifecycle.extension.viewModel
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTradeFragment
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar

class StkSelDetailFragment : BaseVMFragment<StkSelDetailViewModel>() {

    private val selectionViewModel by lazy { viewModel<StockSelectionViewModel>()!! }

    override fun getLayoutResId(): Int {
        return R.layout.stk_sel_detail_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //获取传递过来的数据
        val recordId = requireArguments().getString("record_id", "")

        getViewModel()!!.loadDetail(recordId)

        // Runs on every emission, including after refresh, so each view is set outright and none
        // are appended to.
        val observer = Observer<StockSelectionData> {
            val tv_modify =  requireView().findViewById<AutoFontTextView>(R.id.tv_modify)
            // This is the only place the modify button is made visible, so it stays hidden until a
            // record arrives.
            tv_modify.visibility = if (it.canModify()) View.VISIBLE else View.GONE

            var tv_status =  requireView().findViewById<AutoFontTextView>(R.id.tv_status)
            tv_status.text = "状态:   ${it.showStatus}"


            // The apply-time row is shown or hidden on each emission, so a later record that has a
            // time brings the row back.
            if(it.applyTime == null){
                requireView().findViewById<AutoFontTextView>(R.id.tv_apply_time).visibility = View.GONE
            }else{
                requireView().findViewById<AutoFontTextView>(R.id.tv_apply_time).visibility = View.VISIBLE
                requireView().findViewById<AutoFontTextView>(R.id.tv_apply_time).text = "申请时间   ${DateUtils2.formatMillis(it.applyTime!!, "yyyy-MM-dd " + "HH:mm:ss")}"
            }

            requireView().findViewById<AutoFontTextView>(R.id.tv_name).text = "${it.symbolName} ${it.symbol}.HK"
            requireView().findViewById<AutoFontTextView>(R.id.tv_qty).text = "${TradeUtils.toInteger(it.positionNum)}"+"股"

            requireView().findViewById<AutoFontTextView>(R.id.tv_delivery_time).text = "${DateUtils2.formatMillis(it.dividendDate!!, "yyyy-MM-dd")}"

            // A missing dividend or exchange price shows as 0.00, and a null currency falls back
            // to HKD for the unit title.
            requireView().findViewById<AutoFontTextView>(R.id.tv_interest).text = "${TradeUtils.formatGrouped(it.unitDividend?.toDouble() ?: 0.0,2)}"+"港元"
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_price).text = "${TradeUtils.formatGrouped(it.exchangePrice?.toDouble() ?: 0.0,2) + TradeCurrency.valueOf(it.currency ?: "HKD").title}"

            requireView().findViewById<AutoFontTextView>(R.id.tv_type).text = it.stkOption?.text

            requireView().findViewById<AutoFontTextView>(R.id.tv_end_time).text = "${DateUtils2.formatMillis(it.deadline!!, "yyyy-MM-dd " + "HH:mm")}"

            requireView().findViewById<AutoFontTextView>(R.id.tv_profit).text = it.getShowProfit()
        }
        // Setting up the observer inside try means a failure here is only logged, and the dismiss
        // listener below is still registered.
        try {
            viewModel?.stockSelectionData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Each dismiss event reloads the same record id through the view model.
        selectionViewModel.dismissDialogEvent.observe(viewLifecycleOwner, Observer {
            getViewModel()!!.refresh()
        })

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title).setListener({ type, position ->
            when (type) {
                StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                    hideSoftInput()
                }

                else -> {

                }
            }
        })

        // Reads the value already loaded; since the button is visible only after a record arrives,
        // that value is present when tapped.
        requireView().findViewById<AutoFontTextView>(R.id.tv_modify).setOnClickListener {
          runIfCanTradeFragment {
              selectionViewModel.selectedData.value = getViewModel()!!.stockSelectionData.value!!
          }
        }
        requireView().findViewById<AutoFontTextView>(R.id.tv_modify).visibility = View.GONE

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
