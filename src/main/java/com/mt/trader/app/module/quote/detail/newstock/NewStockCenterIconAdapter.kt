/*
 * Binds home-icon entries into a paged grid of tappable tiles, each showing a title, a
 * Glide-loaded icon and an optional Lottie animation. bindView fills each tile and attaches a
 * click handler. For a guest on an icon that needs login, the handler only starts the login flow.
 * Otherwise it navigates to the entry's content and records an analytics event. The constructor's
 * typeLevel is used by both navigation and tracking, so every event carries the level the grid was
 * built for.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.login.freelogin.FreeLoginManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.httpprovider.data.HomeIcons
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.gridViewPager.GridViewPagerAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * typeLevel is passed to navigation as the source and sent as the type_level parameter of each
 * click event; the value "firsts" also selects the firsts variant of the login source, and any
 * other value selects the seconds variant.
 */
class NewStockCenterIconAdapter(list: List<HomeIcons>, rows: Int, colums: Int, private val typeLevel: String)
    : GridViewPagerAdapter<HomeIcons>(rows, colums, list) {

    override fun getItemResId(): Int {
        return R.layout.item_new_stock_center_icon
    }

    override fun bindView(position: Int, data: HomeIcons, viewHolder: BaseViewHolder) {
        viewHolder.setText(com.mt.trade.ib.R.id.tv_title, data.name)
        viewHolder.itemView.apply {
            val mGlideRequests = GlideUtils.getGlideRequests(context)
            // Loads the icon as a bitmap; setResource puts the decoded bitmap, or null, straight
            // into iv_icon.
            mGlideRequests.asBitmap().load(data.iconUrl).into(object : ImageViewTarget<Bitmap>(viewHolder.getView<ImageView>(R.id.iv_icon)) {
                override fun setResource(resource: Bitmap?) {
                    viewHolder.getView<ImageView>(R.id.iv_icon).setImageBitmap(resource)
                }
            })
            val lottie = viewHolder.getView<LottieAnimationView>(R.id.iv_anim)
            // Only the tile with this exact name shows the animation; the else branch hides and
            // stops it because view holders are reused for other tiles.
            if ("乙组打新" == data.name) {
                lottie.visibility = View.VISIBLE
                lottie.playAnimation()
            } else {
                lottie.visibility = View.GONE
                lottie.cancelAnimation()
            }
            onClick {
                // For a guest, icons flagged with isNeedLogin 1 stop here: the login flow starts,
                // and there is no navigation and no click event.
                if (data.isNeedLogin == 1 && !UserManager.getInstance().isLoggedIn) {
                    // The item view's context must be an Activity, otherwise this cast throws.
                    FreeLoginManager.getInstance().startLoginFlow(context as Activity, "other")
                    if (data.name == "认购记录") {
                        SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                                .withParam("source", if(typeLevel != "firsts") "IPO_seconds_rgnote" else "IPO_firsts_rgnote")
                                .track()
                    }
                    return@onClick
                }

                UrlNavigator.navigateWithSource(context, data.content, typeLevel)

                if (data.name == "新股资讯") {

                }

                // Names not listed below keep this default event name.
                var event = "enter_IPO"
                when(data.name) {
                    "新股资讯" ->{
                        event = "click_IPO_xgzx"
                    }
                    "新股视频" ->{
                        event = "click_IPO_xgsp"
                    }
                    "新股日历" ->{
                        event = "click_IPO_xgrl"
                    }
                    "乙组打新" ->{
                        event = "click_IPO_yzdx"
                    }
                    "新手教学" ->{
                        event = "click_IPO_xsjx"
                    }
                    "打新课堂" ->{
                        event = "click_IPO_dxkt"
                    }
                    "认购记录" ->{
                        event = "click_IPO_rgnote"
                    }
                    "新股报告" ->{
                        event = "click_IPO_xgbg"
                    }
                }
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName(event)
                        .withParam("type_level", typeLevel)
                        .track()
                // Reached by guests only when isNeedLogin is not 1, so for this entry the login
                // event is sent after navigation, mirroring the event sent in the login branch
                // above.
                if (!UserManager.getInstance().isLoggedIn &&data.name == "认购记录") {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                            .withParam("source", if(typeLevel != "firsts") "IPO_seconds_rgnote" else "IPO_firsts_rgnote")
                            .track()
                }
            }
        }
    }
}
