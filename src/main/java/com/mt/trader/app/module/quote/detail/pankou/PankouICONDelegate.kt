/*
 * Shows an exchange badge icon in rootView. Tapping it opens a full-width popup that lists
 * ExchangeBadge entries just below anchorView. setIcons fills the list adapter and sets the header
 * icon from the first badge. The popup is built on the first tap and then reused, with each later
 * tap toggling it between shown and dismissed. Every tap also sends a tracking event.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper

class PankouICONDelegate(window: Window, private val rootView: ViewGroup, private val anchorView: View) {

    /**
     * Readable from outside but null until the first tap builds it.
     */
    var popupWindow: PopupWindow? = null
        private set
    private var marketIcon: ImageView? = null
    private var iconItems = mutableListOf<ExchangeBadge>()
    private var adapter: BaseQuickAdapter<ExchangeBadge, BaseViewHolder>? = null

    init {
        // Created before bindViews, so setIcons can fill it before any popup exists.
        adapter = object : BaseQuickAdapter<ExchangeBadge, BaseViewHolder>(R.layout.popup_pankou_badge_item) {
            override fun convert(helper: BaseViewHolder?, item: ExchangeBadge?) {
                helper!!.getView<ImageView>(R.id.iv_icon).setImageResource(item!!.iconRes)
                helper.getView<TextView>(com.mt.trade.ib.R.id.tv_title).text = item.title
                helper.getView<TextView>(R.id.tv_desp).text = item.desp
            }
        }
        bindViews()
    }

    private fun bindViews() {
        marketIcon = rootView.findViewById(com.velretro.trade.R.id.iv_market)
        rootView.setOnClickListener {
            togglePopup()
            SensorsDataHelper.SensorsDataBuilder().withEventName("view_market_type").track()
        }
    }

    /**
     * Sizes the popup to fill the screen from the bottom edge of the anchor. For example, an
     * anchor at y 200 with height 120 on a 2000 px screen gives a popup at y 320 that is 1680 px
     * tall.
     */
    private fun showPopup(popupWindow: PopupWindow?, anchorView: View) {
        //获取 title 在屏幕的 y 位置, location[1]为 title 在 canvas 中 到屏幕上方距离 以 canvas 的左上为原点
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorViewY = location[1]
        val titleRootHeight = anchorViewY + anchorView.height    //设置顶部高度，titleRootHeight 为顶部 bar 的高度
        popupWindow!!.height = ScreenUtils.getScreenHeight(anchorView.context) - titleRootHeight
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, titleRootHeight)     //设置位置
    }

    private fun togglePopup() {
        if (popupWindow == null) {
            // Inflated without a parent, because the PopupWindow becomes its container.
            val popupView = LayoutInflater.from(rootView.context).inflate(R.layout.popup_pankou_badge, null)
            val rvContent = popupView.findViewById<RecyclerView>(R.id.rv_content)
            rvContent.adapter = adapter
            // A tap anywhere on the popup root dismisses it.
            popupView.findViewById<View>(R.id.ll_popup_badge_root).setOnClickListener {
                popupWindow!!.dismiss()
            }
            val width = LinearLayout.LayoutParams.MATCH_PARENT
            val height = LinearLayout.LayoutParams.WRAP_CONTENT
            val focusable = true// 是否获取焦点
            popupWindow = PopupWindow(popupView, width, height, focusable)
            popupWindow!!.contentView = popupView// 设置显示视图
            popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
            showPopup(popupWindow, anchorView)
        } else {
            // Later taps reuse the same window, and the height is recomputed each time it is
            // shown.
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            } else {
                showPopup(popupWindow, anchorView)
            }
        }
    }

    fun setIcons(icons: List<ExchangeBadge>?) {
        // A null or empty list is ignored, so the previous badges and header icon stay.
        if (icons != null && !icons.isEmpty()) {
            this.iconItems.clear()
            this.iconItems.addAll(icons)
            // The adapter gets the caller's list, not iconItems.
            adapter!!.setNewData(icons)
            // The header icon always shows the first badge.
            marketIcon!!.setImageResource(icons[0].iconRes)
        }
    }
}
