/*
 * Shows a bottom-anchored list of IPO subscription quantities, returns the tapped one through
 * callback, and closes. Callers build it with newInstance, which stores an IpoPickPos in the
 * arguments. onViewCreated attaches QtyAdapter and its click listener. onActivityCreated runs
 * after it: it copies the current choice, the selectable subset and the display flags into the
 * adapter, loads all rows, and styles the window.
 */
package com.velretro.trade.module.ipo

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.FixedDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import kotlinx.android.parcel.Parcelize

class IpoQtyPickDialogFragment : FixedDialogFragment() {

    /**
     * total is every row to show, positions is the subset that may be picked, and curPosition is
     * the row to mark as chosen. isLoan switches the adapter to ratio labels, and showMaxMin turns
     * those labels on.
     */
    @Parcelize
    data class IpoPickPos(val isLoan: Boolean, val curPosition: IpoPosition, val positions: List<IpoPosition>, val total: List<IpoPosition>, val showMaxMin: Boolean) :
        Parcelable

    companion object {
        private const val KEY_TOTAL = "key_total"

        fun newInstance(pos: IpoPickPos): IpoQtyPickDialogFragment {
            return IpoQtyPickDialogFragment().apply {
                this.arguments = Bundle().apply { this.putParcelable(KEY_TOTAL, pos) }
            }
        }
    }

    /**
     * The caller sets this after newInstance, and it is not kept in the arguments. If it is null,
     * a tap still dismisses the dialog.
     */
    var callback: ((IpoPosition) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This needs the arguments from newInstance, and the !! throws if they are absent. The
        // adapter fields are set before setNewData because convert reads the lateinit fields.
        requireArguments().getParcelable<IpoPickPos>(KEY_TOTAL)!!.run {
            qtyAdapter.curPosition = this.curPosition
            qtyAdapter.validPosition = this.positions
            qtyAdapter.isRatio = this.isLoan
            qtyAdapter.labelEnabled = this.showMaxMin
            qtyAdapter.setNewData(this.total)
            // With 9 or more rows the list height is fixed at 556dp so it scrolls inside the
            // dialog. With fewer rows the height from the layout is left unchanged.
            if (qtyAdapter.itemCount >= 9) {
                requireView().findViewById<RecyclerView>(R.id.rv).apply {
                    this.layoutParams = this.layoutParams.also { params ->
                        params.height = DisplayUtils.dip2px(this@IpoQtyPickDialogFragment.requireActivity(), 556f)
                    }
                }
            }
        }

        // Anchors the dialog to the bottom at full width over a transparent background, with decor
        // padding removed so the sheet reaches the screen edges.
        requireDialog().window?.apply {
            this.decorView.setPadding(0, 0, 0, 0)
            this.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            this.setBackgroundDrawableResource(android.R.color.transparent)
            this.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_ipo_qty_pick, container, false)
    }

    private val qtyAdapter = QtyAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            this.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            this.adapter = this@IpoQtyPickDialogFragment.qtyAdapter
        }
        // The position comes from a bound row, so getItem has an item. Dismissing with state loss
        // allowed means a tap after onSaveInstanceState does not throw.
        qtyAdapter.setOnItemClickListener { _, _, position ->
            callback?.invoke(qtyAdapter.getItem(position)!!)
            dismissAllowingStateLoss()
        }
    }

    class QtyAdapter : BaseQuickAdapter<IpoPosition, BaseViewHolder>(R.layout.item_ipo_qty) {

        lateinit var curPosition: IpoPosition

        lateinit var validPosition: List<IpoPosition>

        var isRatio = false

        var labelEnabled = true

        override fun convert(helper: BaseViewHolder, item: IpoPosition) {
            // The group tag depends only on the amount, checked in its string form. Amounts over
            // the limit show 乙组, and all others show 甲组.
            if (AmountValidator.isAmountOverLimit(item.amount.toString())) {
                helper.setText(R.id.tv_group, "乙组")
                helper.setTextColor(R.id.tv_group, ContextCompat.getColor(mContext, R.color.common_label_15))
                helper.setBackgroundRes(R.id.tv_group, R.drawable.bg_group_yi)
            } else {
                helper.setText(R.id.tv_group, "甲组")
                helper.setBackgroundRes(R.id.tv_group, R.drawable.bg_group_jia)
                helper.setTextColor(R.id.tv_group, ContextCompat.getColor(mContext, R.color.common_text_5))
            }
            helper.setText(R.id.tv_qty, "${item.qty}股(${item.lots}手)")
            helper.setText(R.id.tv_amount, "${TradeUtils.formatGrouped(item.amount, 2)}港元")
            // Membership uses equals, so a row is enabled when an equal IpoPosition is in
            // validPosition. Disabled rows show tv_tip and greyed quantity text, and setGone here
            // takes a visible flag.
            val enabled = item in validPosition
            helper.setGone(R.id.tv_tip, !enabled)
            helper.itemView.isEnabled = enabled
            val textColor = if (!enabled) {
                helper.itemView.resources.getColor(R.color.common_text_3)
            } else {
                helper.itemView.resources.getColor(R.color.common_text_1)
            }
            helper.setGone(R.id.iv_choose, curPosition == item && enabled)
            helper.setTextColor(R.id.tv_qty, textColor)
            // The label is reset first so a recycled view does not keep another row's label. In
            // ratio mode the first valid row gets max and the last gets min: for valid [A, B, C],
            // A is max, C is min and B has none. A single valid row gets max. Cash mode marks only
            // the first.
            helper.setVisible(R.id.iv_label, false)
            if (validPosition.isNotEmpty() && labelEnabled) {
                if (isRatio) {
                    if (validPosition.first() == item) {
                        helper.setGone(R.id.iv_label, true)
                        helper.setImageResource(R.id.iv_label, R.drawable.ic_ratio_max)
                    } else if (validPosition.last() == item) {
                        helper.setGone(R.id.iv_label, true)
                        helper.setImageResource(R.id.iv_label, R.drawable.ic_ratio_min)
                    }
                } else {
                    if (validPosition.first() == item) {
                        helper.setGone(R.id.iv_label, true)
                        helper.setImageResource(R.id.iv_label, R.drawable.ic_cash_max)
                    }
                }
            }
        }
    }
}
