/*
 * Column home page. It takes a ColumnBean from the intent and fills the header with its name,
 * description and image. As the app bar collapses, the toolbar fades in while the header container
 * fades out. When the description is cut off, an arrow appears and a tap opens a dialog that is
 * built once with the full text. The article list is an embedded ArticleFragment, which gets the
 * column code through its arguments.
 */
package com.mt.trader.app.module.headline.publisher

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.nortevio.nbframework.StatusBarUtils
import com.bumptech.glide.load.DecodeFormat
import com.google.android.material.appbar.AppBarLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardDialog

import kotlin.math.abs

class ColumnHomePageActivity: NBBaseActivity<NBMvpPresenter<*,*>>() {

    /**
     * Built on the first tap of a truncated introduction and reused on later taps.
     */
    private var dialog: StandardDialog? = null
    /**
     * Source of the name, description and image. It is null when the extra is absent, and then the
     * introduction is hidden.
     */
    private var columnBean: StockNews.ColumnBean? = null

    private fun readIntentExtras() {
        intent.getStringExtra("columnCode")
        columnBean = intent.getSerializableExtra("columnBean") as StockNews.ColumnBean?

    }


    private fun initViews() {
        // The spacers get the status bar height because onCreate makes the status bar transparent.
        findViewById<View>(R.id.view_status_bar).layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.view_status_bar_2).layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_back_gray).setOnClickListener { finish() }
        findViewById<AutoFontTextView>(R.id.tv_name_top).text = columnBean?.name
        findViewById<AutoFontTextView>(R.id.tv_title).text = columnBean?.name
        // A null or empty description counts as length 0 and hides the introduction.
        if (columnBean?.description?.length?:0 > 0) {
            findViewById<TextView>(R.id.tv_introduce).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_introduce).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_introduce).text = columnBean?.description
        findViewById<TextView>(R.id.tv_introduce).typeface = AutoFontTextView.createTypeface(this, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]?:"")
        // RGB_565 uses half the memory per pixel of ARGB_8888. The same drawable serves as
        // placeholder and error image.
        GlideUtils
                .getGlideRequests(this)
                .load(columnBean?.image)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.icon_bg_column_homepage)
                .error(R.drawable.icon_bg_column_homepage)
                .into(findViewById<ImageView>(R.id.iv_mask_top))
        // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed. With a
        // range of 300 and an offset of -150, ratio is 0.5 and both views sit at half alpha.
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val distance= abs(verticalOffset * 1.0f)
            val ratio = distance / appBarLayout.totalScrollRange
            findViewById<Toolbar>(R.id.toolbar).alpha = ratio
            findViewById<FrameLayout>(R.id.fl_container).alpha = 1 - ratio
        })
        // The listener is never removed, so the truncation check and its wiring repeat on every
        // layout pass.
        findViewById<TextView>(R.id.tv_introduce).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout = findViewById<TextView>(R.id.tv_introduce).layout
                if (layout != null) {
                    // A positive ellipsis count on the last line means the description is
                    // truncated.
                    val ellipsisCount = layout.getEllipsisCount(findViewById<TextView>(R.id.tv_introduce).lineCount-1)
                    if (ellipsisCount > 0) {
                        findViewById<TextView>(R.id.tv_introduce).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.icon_publisher_home_right_arrow,0)
                        findViewById<TextView>(R.id.tv_introduce).setOnClickListener {
                            // The dialog content is taken from the description at the first tap
                            // only.
                            if (dialog == null) {
                                dialog = StandardDialog(this@ColumnHomePageActivity)
                                dialog?.let {
                                    it.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "栏目介绍")
                                    columnBean?.apply {
                                        if (description != null) {
                                            it.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_CONTENT, description!!)
                                        }
                                    }
                                    it.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "我知道了")
                                    it.setTextColor(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, resources.getColor(R.color.common_text_5))
                                    it.setOnClickListener(StandardDialogDismissListener(it))
                                }
                            }
                            dialog?.show()
                        }
                    } else {
                        // Text that fits gets no arrow and no click handler.
                        findViewById<TextView>(R.id.tv_introduce).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                        findViewById<TextView>(R.id.tv_introduce).setOnClickListener(null)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_column_homepage)
        // Must run before initViews, which reads columnBean.
        readIntentExtras()
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setDarkIconMode(false, true, this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Passed under the key "columnCode", which ArticleFragment.onCreate reads.
        val columnCode = intent.getStringExtra("columnCode")
        initViews()
        //插入article列表fragment
        val fragment = ArticleFragment()
        val arguments = Bundle()
        arguments.putString("columnCode", columnCode)
        fragment.arguments = arguments
        this.addFragment(fragment)
    }
}
