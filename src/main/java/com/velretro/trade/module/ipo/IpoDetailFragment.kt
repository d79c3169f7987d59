/*
 * Shows one IPO subscription in detail. It takes an IpoApply from the fragment arguments, passes
 * it to the view model's queryIpoHistory, and fills the layout from what the view model's LiveData
 * streams publish. Observers are registered in onActivityCreated before the query starts. The Ipo
 * observer and updateApplyDetail both write the name, symbol and cash/loan rows, so whichever
 * emits last sets those views. A status stream switches ProgressContent between progress, content
 * and error, and a confirmed cancel ends the screen.
 */
package com.velretro.trade.module.ipo

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.support.widget.SegmentProgressBar
import com.velretro.trade.support.widget.SegmentProgressData
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.drawable.ArrowRectShapeDrawable

class IpoDetailFragment : BaseVMFragment<IpoDetailViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.ipo_detail_fragment
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // If viewModel or the stream is null, the !! throws and the surrounding catch only
            // prints it, so this stream is then not observed; each later block repeats this
            // pattern on its own.
            viewModel?.ipoLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Ipo> {
                (requireView().findViewById(R.id.tv_name) as AutoFontTextView).text = it.name
                (requireView().findViewById(R.id.tv_symbol) as AutoFontTextView).text =
                    "(${it.productCode}.HK)"
                // The charge uses both the emitted Ipo and the view model's current ipoApply. An
                // empty or null charge on the Ipo shows "- -" instead of a computed figure.
                val apply = viewModel!!.ipoApply
                (requireView().findViewById(R.id.tv_charge) as AutoFontTextView).text = if (it.charge.isNullOrEmpty()) "- -" else "${
                    TradeUtils.formatGrouped(
                        IpoTradeCalculator.calcCharge(it, apply),
                        2
                    )
                }港元"
                // CASH subscriptions hide the loan and interest rows. Every other buy type shows
                // them, along with the self-funded part.
                if (apply.buyType == IpoApply.TYPE.CASH) {
                    requireView().findViewById<LinearLayout>(R.id.ll_loan_amount).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_interest).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_loan_amount).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_interest).visibility = View.VISIBLE
                    // Own funds are amount minus loanAmt, with a null on either side counted as 0.
                    // For example, amount 10000 and loanAmt 9000 give 1000.0.
                    val selfFund = (apply.amount?.toDouble() ?: 0.0) - (apply.loanAmt?.toDouble() ?: 0.0)
                    (requireView().findViewById(R.id.tv_self_fund) as AutoFontTextView).text = "${
                        TradeUtils.formatGrouped(
                            selfFund,
                            2
                        )
                    }港元"
                    (requireView().findViewById(R.id.tv_loan_amount) as AutoFontTextView).text = "${
                        TradeUtils.formatStringGrouped(
                            apply.loanAmt,
                            2
                        )
                    }港元"
                    (requireView().findViewById(R.id.tv_interest_rate) as AutoFontTextView).text =
                        "预计${
                            TradeUtils.formatStringGrouped(
                                apply.interest,
                                2
                            )
                        }港元"
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Each emission re-renders the application fields, including name, status, cancel
            // button and loan rows.
            viewModel?.ipoApplyLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<IpoApply> {
                updateApplyDetail(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // The segment bar becomes visible only once its data first arrives.
            viewModel?.widgetLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<SegmentProgressData> {
                requireView().findViewById<SegmentProgressBar>(R.id.pb).visibility = View.VISIBLE
                requireView().findViewById<SegmentProgressBar>(R.id.pb).setProgressData(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Any emission, true or false, closes the activity; the value itself is not read.
            viewModel?.cancelResult!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Boolean> {
                requireActivity().finish()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Values other than 1, 2 or 3 leave the ProgressContent in its current state.
            viewModel?.statusLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                // 1: loaded, 2: load failed, 3: loading
                if (it == 1) {
                    requireView().findViewById<ProgressContent>(R.id.pc).showContent()
                } else if (it == 2) {
                    requireView().findViewById<ProgressContent>(R.id.pc).showError()
                    // The listener is set again on every error emission. Only the error tap acts,
                    // by reloading the application data.
                    requireView().findViewById<ProgressContent>(R.id.pc)
                            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                                override fun onErrorClick() {
                                    viewModel!!.reloadIpoApply()
                                }
                                override fun onEmptyClick() {}
                            })
                } else if (it == 3) {
                    requireView().findViewById<ProgressContent>(R.id.pc).justShowProgress()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The argument "ipoApply" must be present. A missing value throws here, outside any try.
        // The query runs after all observers are attached, so its results reach the views.
        val ipoApply  = requireArguments().getParcelable<IpoApply>("ipoApply")!!
        viewModel!!.queryIpoHistory(ipoApply)

    }

    /**
     * Wires the static controls and shows the progress state until the status stream reports.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                // Any title bar click finishes the activity, whatever its type or position.
                requireActivity().finish()
            }
        })
        requireView().findViewById<AutoFontTextView>(R.id.tv_cancel).setOnClickListener { onCancelClicked() }
        // The 14dp size is converted to pixels before building the drawable.
        requireView().findViewById<LinearLayout>(R.id.ll_loan_amount).background = ArrowRectShapeDrawable(0, DisplayUtils.dip2px(requireActivity(), 14f), resources.getColor(R.color.common_pop_2))
        requireView().findViewById<ProgressContent>(R.id.pc).justShowProgress()
    }

    /**
     * Asks for confirmation before cancelling. The left action has no callback here. The right
     * action calls cancelIpo, whose outcome comes back through cancelResult.
     */
    private fun onCancelClicked() {
        CommonDialogBuilder()
                .setTitle("提示")
                .setLayoutId(R.layout.trade_dark_dialog_layout)
                .setContentText(getString(R.string.tips_canel_ipo))
                .setLeftAction("取消")
                .setRightAction("继续撤销", {
                    viewModel!!.cancelIpo()
                })
                .setShowAction(true)
                .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                .setShowClose(false)
                .create(requireActivity())
                .show()
    }

    /**
     * Fills every field derived from the application itself. It runs on each ipoApplyLiveData
     * emission.
     */
    private fun updateApplyDetail(ipoApply: IpoApply) {
        (requireView().findViewById(R.id.tv_type) as AutoFontTextView).text = ipoApply.buyType.text
        (requireView().findViewById(R.id.tv_qty) as AutoFontTextView).text = "${ipoApply.qty}股"
        (requireView().findViewById(R.id.tv_amount) as AutoFontTextView).text =
                "${TradeUtils.formatStringGrouped(ipoApply.amount, 2)}港元"
        // A WINNING status shows the allotted quantity as "中签<actualQty>股"; other statuses show
        // their own text. The cancel button appears only while APPLYING and when cancellable() is
        // true.
        val applyStatus = ipoApply.applyStatus
        (requireView().findViewById(R.id.tv_status) as AutoFontTextView).text = if (applyStatus == IpoApply.STATUS.WINNING) "中签${ipoApply.actualQty}股" else applyStatus.text
        (requireView().findViewById(R.id.tv_cancel) as AutoFontTextView).visibility = if (applyStatus == IpoApply.STATUS.APPLYING && ipoApply.cancellable()) View.VISIBLE else View.GONE
        (requireView().findViewById(R.id.tv_name) as AutoFontTextView).text = ipoApply.name
        // The symbol is only overwritten when a code is present, so a value already set from the
        // Ipo stream is kept.
        if (!ipoApply.productCode.isNullOrEmpty()) {
            (requireView().findViewById(R.id.tv_symbol) as AutoFontTextView).text = "(${ipoApply.productCode}.HK)"
        }
        if (ipoApply.buyType == IpoApply.TYPE.CASH) {
            requireView().findViewById<LinearLayout>(R.id.ll_loan_amount).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_interest).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_loan_amount).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_interest).visibility = View.VISIBLE
            // Same own-funds rule as the Ipo observer: amount minus loanAmt, with nulls counted as
            // 0.
            val selfFund = (ipoApply.amount?.toDouble() ?: 0.0) - (ipoApply.loanAmt?.toDouble() ?: 0.0)
            (requireView().findViewById(R.id.tv_self_fund) as AutoFontTextView).text = "${TradeUtils.formatGrouped(selfFund,2)}港元"
            (requireView().findViewById(R.id.tv_loan_amount) as AutoFontTextView).text =
                    "${TradeUtils.formatStringGrouped(ipoApply.loanAmt, 2)}港元"
            (requireView().findViewById(R.id.tv_interest_rate) as AutoFontTextView).text =
                    "预计${TradeUtils.formatStringGrouped(ipoApply.interest, 2)}港元"
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
