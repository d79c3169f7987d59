/*
 * Shows a popup attached to an anchor view with edit, rename and delete entries. Each entry
 * recolors its own text and passes the clicked view to one shared clickListener. These clicks do
 * not dismiss the popup, and the caller tells the entries apart by the view it receives.
 */
package com.mt.trader.app.module.stockpicker.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.AttachPopupView
import com.mt.trader.app.R

class StockPickerPop(context: Context) : AttachPopupView(context) {

    /**
     * This must be assigned before any entry is clicked, otherwise the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListener: (View) -> Unit

    override fun onCreate() {
        super.onCreate()

        val tv_edit = findViewById<TextView>(R.id.tv_edit)
        val tv_rename = findViewById<TextView>(R.id.tv_rename)
        val tv_delete = findViewById<TextView>(R.id.tv_delete)

        tv_edit.setOnClickListener {
            tv_edit.setTextColor(ContextCompat.getColor(context, R.color.common_text_1))
            clickListener.invoke(it)
        }

        tv_rename.setOnClickListener {
            tv_rename.setTextColor(ContextCompat.getColor(context, R.color.common_text_1))
            clickListener.invoke(it)
        }

        tv_delete.setOnClickListener {
            tv_delete.setTextColor(ContextCompat.getColor(context, R.color.common_text_1))
            clickListener.invoke(it)
        }

    }


    override fun getImplLayoutId(): Int {
        return R.layout.layout_stock_picker_pop
    }



}
