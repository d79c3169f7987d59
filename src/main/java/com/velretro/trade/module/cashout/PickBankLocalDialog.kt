/*
 * Shows a dialog pinned to the bottom of the screen that lists a fixed set of country names. The
 * entry equal to the string passed in starts highlighted. Tapping any entry restyles the rows,
 * hands that name to listener and closes the dialog. BankLocalAdapter picks each row's initial
 * look in convert, and the click handler in onCreate repaints the rows already on screen. If
 * listener is still null when a row is tapped, the choice is dropped.
 */
package com.velretro.trade.module.cashout

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import kotlinx.android.synthetic.main.layout_pic_bank_local_dlg.*
import org.jetbrains.anko.textColor

class PickBankLocalDialog(context: Context, selectedBankLocal: String) : Dialog(context, R.style.CommonDialog) {
    private val selectedBank = selectedBankLocal
    private var adapter: BankLocalAdapter? = null
    /**
     * The adapter is given this same list, so a click position indexes straight back into it to
     * find the name sent to listener.
     */
    val banks = listOf("澳洲", "奥地利", "比利时", "加拿大", "爱尔兰", "以色列", "意大利", "马来西亚", "挪威", "葡萄牙", "新加坡", "西班牙", "瑞典", "瑞士", "英国", "美国")
    var listener: ((String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_pic_bank_local_dlg)
        rv_local.layoutManager = LinearLayoutManager(context)
        adapter = BankLocalAdapter(selectedBank)
        adapter?.setNewData(banks)
        adapter?.apply {
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Every row currently attached to rv_local is reset to the unchecked colour
                    // and background before the tapped view is marked as checked.
                    for (i in 0..rv_local.childCount - 1) {
                        (rv_local.getChildAt(i) as AutoFontTextView).textColor = ContextCompat.getColor(context, R.color.common_text_2)
                        (rv_local.getChildAt(i) as AutoFontTextView).background = ContextCompat.getDrawable(context, R.drawable.bg_choose_bank_local_button_uncheck)
                    }
                    (view as AutoFontTextView).textColor = ContextCompat.getColor(context, R.color.common_text_1)
                    view.background = ContextCompat.getDrawable(context, R.drawable.bg_choose_bank_local_button_checked)
                    // The listener fires before dismiss() and receives the country name at the
                    // tapped position.
                    listener?.invoke(banks[position])
                    dismiss()
                }
            }
        }
        rv_local.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // The width is the full screen width and the height is 560 dp, converted to pixels with
        // DisplayUtils.dip2px.
        window?.setLayout(DisplayUtils.getScreenSize(context)[0], DisplayUtils.dip2px(context, 560F))
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    /**
     * selectedBank is matched against each item by string equality, so a null or unknown value
     * leaves every row unchecked.
     */
    class BankLocalAdapter(private val selectedBank: String?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bank_local) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_local_name, item)
            // Registering the name view as a child click target sends its taps to the
            // onItemChildClickListener set in onCreate, along with that view and its position.
            helper.addOnClickListener(R.id.tv_local_name)
            // Both branches set the colour and the background because a recycled holder still
            // carries the styling of the item it showed before.
            if (selectedBank == item) {
                helper.getView<AutoFontTextView>(R.id.tv_local_name).textColor = ContextCompat.getColor(this.mContext, R.color.common_text_1)
                helper.getView<AutoFontTextView>(R.id.tv_local_name).background = ContextCompat.getDrawable(this.mContext, R.drawable.bg_choose_bank_local_button_checked)
            } else {
                helper.getView<AutoFontTextView>(R.id.tv_local_name).textColor = ContextCompat.getColor(this.mContext, R.color.common_text_2)
                helper.getView<AutoFontTextView>(R.id.tv_local_name).background = ContextCompat.getDrawable(this.mContext, R.drawable.bg_choose_bank_local_button_uncheck)
            }
        }
    }
}
