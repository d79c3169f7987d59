/*
 * Binds each grid cell to a quick entry and handles taps on its icon. bindView loads the icon
 * through Glide and attaches an ItemClickListener that holds the entry, its position and the
 * holder. On a tap the listener logs an analytics event. It then either starts the login flow,
 * when the entry needs login and nobody is logged in, or navigates to the entry's URL, rewriting
 * share URLs first.
 */
package com.mt.trader.app.module.home

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.login.freelogin.FreeLoginManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideApp
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.data.RightAction
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.gridViewPager.GridViewPagerAdapter

class QuickEntryAdapter(
    list: List<QuickEntry>,
    columnCount: Int,
    rowCount: Int
) : GridViewPagerAdapter<QuickEntry>(columnCount, rowCount, list) {
    override fun bindView(position: Int, data: QuickEntry, viewHolder: BaseViewHolder) {
        // Only the entry whose text equals this exact label is loaded as an animated GIF; every
        // other entry is decoded as a still bitmap, even if its source is a GIF.
        if (data.text == "互动直播") {
            GlideApp.with(viewHolder.itemView.context)
                .asGif()
                .load(data.imageSource)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                .listener(GifLoadListener())
                .into(viewHolder.getView<ImageView>(R.id.iv_qe))
        } else {
            GlideApp.with(viewHolder.itemView.context)
                .asBitmap()
                .load(data.imageSource)
                .into(BitmapTarget(viewHolder, viewHolder.getView(R.id.iv_qe)))
        }
        viewHolder.setText(R.id.tv_qe, data.text)
        // A new listener is attached on every bind, so a recycled view always acts on the entry it
        // currently shows.
        viewHolder.getView<ImageView>(R.id.iv_qe).setOnClickListener(ItemClickListener(data, position, viewHolder))
    }

    override fun getItemResId(): Int {
        return R.layout.item_quickentry
    }

    private class GifLoadListener : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Setting the loop count makes the GIF repeat without end; returning false still lets
            // Glide display it on the target.
            resource?.setLoopCount(GifDrawable.LOOP_FOREVER)
            return false
        }

    }

    private class BitmapTarget(private val holder: BaseViewHolder, view: ImageView) : BitmapImageViewTarget(view) {
        override fun setResource(resource: Bitmap?) {
            // Writes to the holder's icon view, the same view passed in from bindView; a null
            // resource clears the image.
            holder.getView<ImageView>(R.id.iv_qe).setImageBitmap(resource)
        }
    }

    private class ItemClickListener(private val data: QuickEntry, private val position: Int, private val holder: BaseViewHolder) : View.OnClickListener {

        /**
         * The click is tracked before the login check, so it is counted even when the tap only
         * opens login. The context is cast to Activity, so the item view must sit in an Activity.
         */
        override fun onClick(view: View) {
            //神策数据埋点
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_icon")
                    .withParam("title", data.text)
                    .withParam("rank", position)
                    .withParam("source", "find")
                    .track()

            //需要登录且用户未登录时，进入登录流程
            if (data.type == 1 && !UserManager.getInstance().isLoggedIn) {
                //启动快捷登录流程
                FreeLoginManager.getInstance().startLoginFlow(holder.itemView.context as Activity, "other")

                //神策数据埋点
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("login")
                        .withParam("source", "find_open")
                        .track()
                // This tap does no navigation; the entry's URL is reached only by a tap from a
                // logged-in user.
                return
            }

            var jump = data.jump
            if (data.jump.contains("shareETF")) {              //分享的特殊处理
                val jumpUrl = StringBuilder(data.jump)
                // Parameters are read from the unmodified URL, so des and title hold the original
                // values.
                val queryParams = UrlNavigator.parseQueryParams(UrlNavigator.parseUri(jumpUrl.toString()))
                val des = queryParams["des"]
                des?.let {
                    // Each insertion lands just before the first lowercase "title", so later ones
                    // follow earlier ones. For example, "a?shareETF&des=D&title=T" becomes
                    // "a?shareETF&des=D&shareTitle=D&content=T&rightAction=<value>&title=T".
                    jumpUrl.insert(jumpUrl.indexOf("title"), "shareTitle=${des}")
                }

                val title = queryParams["title"]
                title?.let {
                    jumpUrl.insert(jumpUrl.indexOf("title"), "&content=${title}")
                }
                // Added even when des and title are absent; the trailing & rejoins the original
                // title parameter.
                jumpUrl.insert(jumpUrl.indexOf("title"), "&rightAction=${RightAction.SHARE.value}&")
                // Kept local, so each tap starts from the entry's original URL.
                jump = jumpUrl.toString()
            }
            UrlNavigator.navigate(holder.itemView.context, jump)
        }

    }
}
