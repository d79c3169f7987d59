/*
 * Shows a bottom sheet that lists SelectDetail entries by their remark and highlights the entry
 * whose remark equals the selected title. A tapped entry is reported through clickListener before
 * the sheet closes. The constructor only stores its arguments until onCreate. onCreate builds the
 * adapter, gives it the selected title, attaches it to the RecyclerView and then loads the list.
 * The nested adapter decides for each row whether the top block, the bottom block and the divider
 * are visible.
 */
package com.mt.trader.app.module.stockpicker.pop

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import kotlinx.android.synthetic.main.layout_stock_picker_custom_pop.view.*

class StockPickerCustomlPop : BottomPopupView {

    // Assigned only in onCreate(); reading it earlier throws UninitializedPropertyAccessException.
    lateinit var adapter: CustomPopAdapter
    var selecTitle: String
    var customList: List<SelectDetail>

    // This is optional, since a row tap still dismisses the popup when it is null. It is read at
    // tap time, so it can be assigned any time before the user taps.
    var clickListener: ((SelectDetail) -> Unit)? = null

    constructor(context: Context, customList: List<SelectDetail>, selecTitle: String) : super(context) {
        this.customList = customList
        this.selecTitle = selecTitle
    }

    override fun onCreate() {
        super.onCreate()
        adapter = CustomPopAdapter()
        // setSelectedTitle does not refresh any rows, so the title is set here before setNewData
        // binds the data.
        adapter.setSelectedTitle(selecTitle)
        recycler_view.apply {
            this.layoutManager = LinearLayoutManager(this@StockPickerCustomlPop.context)
            this.adapter = this@StockPickerCustomlPop.adapter
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }

        adapter.setNewData(customList)

        // The position indexes the list passed to setNewData; clickListener runs before dismiss(), and
        // dismiss() runs even when no listener is set.
        adapter.setOnItemClickListener { adapter, view, position ->
            val selectDetail = adapter.data[position] as SelectDetail
            clickListener?.invoke(selectDetail)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_stock_picker_custom_pop
    }

    class CustomPopAdapter : BaseQuickAdapter<SelectDetail, BaseViewHolder>(R.layout.item_stock_piker_custom_pop) {

        private var selectedTitle = ""

        fun setSelectedTitle(st: String) {
            this.selectedTitle = st
        }

        override fun convert(helper: BaseViewHolder, item: SelectDetail) {

            // Position 0 shows the top block. In a one-item list that row is also the last one, so
            // both the top and bottom blocks show and the divider is hidden.
            if (helper.layoutPosition == 0) {
                helper.getView<RelativeLayout>(R.id.ratio_top).visibility = View.VISIBLE
            } else {
                helper.getView<RelativeLayout>(R.id.ratio_top).visibility = View.GONE
            }

            // For three items, rows 0 and 1 show the divider, while row 2 (size - 1) hides it and
            // shows the bottom block instead.
            if (helper.layoutPosition == this.data.size - 1) {
                helper.getView<RelativeLayout>(R.id.ratio_bottom).visibility = View.VISIBLE
                helper.getView<View>(R.id.divider).visibility = View.GONE
            } else {
                helper.getView<RelativeLayout>(R.id.ratio_bottom).visibility = View.GONE
                helper.getView<View>(R.id.divider).visibility = View.VISIBLE
            }


            helper.getView<TextView>(R.id.picker_title).text = item.remark
            // Matching is exact string equality on remark, so every row whose remark equals the
            // title gets the highlight colour and all other rows get the default colour.
            if (selectedTitle == item.remark) {
                helper.getView<TextView>(R.id.picker_title).setTextColor(Color.parseColor("#5694F0"))
            } else {
                helper.getView<TextView>(R.id.picker_title).setTextColor(Color.parseColor("#3C3C3C"))
            }
        }

    }
}
