/*
 * Builds a dialog from a CommonDialogBuilder. onCreate inflates the builder's layout, sets a width
 * from a dimension resource with wrap-content height, and wraps the view in a BaseViewHolder. Each
 * builder binder then configures the views in list order. show can override the size with the
 * builder's positive mWidth and mHeight.
 */
package com.sina.ggt.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder

//具体默认配置的Dialog
open class CommonDialog(context: Context, //建造器
                                   var builder: CommonDialogBuilder) : Dialog(context, R.style.CommonDialog) {

    /**
     * Set only in onCreate, so it is available after the first show.
     */
    lateinit var viewHolder: BaseViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //布局
        val view = LayoutInflater.from(context).inflate(builder.mlayoutId, null, false)
        setContentView(view)
        window?.setLayout(context.resources.getDimensionPixelSize(R.dimen.common_dlg_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        //获取控件
        viewHolder = BaseViewHolder(view)
        //配置控件逻辑
        for (binder in builder.mDialogViewBinders) {
            // Each binder receives the dialog as well as the views.
            binder.bindView(this, viewHolder)
        }
    }

    override fun show() {
        super.show()
        var w: Int? = window?.attributes?.width
        var h: Int? = window?.attributes?.height
        // Values of zero or less keep the current size; for example, mWidth 600 with mHeight 0
        // gives width 600 and the current height.
        if (builder.mWidth > 0) w = builder.mWidth
        if (builder.mHeight > 0) h = builder.mHeight
        if (w != null && h != null) {
            window?.setLayout(w, h)
        }
    }

}
