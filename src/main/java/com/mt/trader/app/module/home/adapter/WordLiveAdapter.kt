/*
 * Binds course items into fixed-width cards with a background image, title, introduction in a set
 * typeface, and button text chosen by the mode given at construction.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.HomeNewsLiveBean
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils

class WordLiveAdapter(private var mode: Int) : BaseQuickAdapter<HomeNewsLiveBean.Courses, BaseViewHolder>(R.layout.item_home_words_live) {

    override fun convert(holder: BaseViewHolder, item: HomeNewsLiveBean.Courses) {
        val container = holder.getView<View>(R.id.item_container)

        val layoutParams = container.layoutParams

        val screenSize = DisplayUtils.getScreenSize(mContext)

        // The card width is the screen width minus 32dp when the list has one item and minus 72dp
        // otherwise; on a 1080px screen at 3x density, a single card is 1080 - 96 = 984px wide.
        layoutParams.width = screenSize[0] - DisplayUtils.dip2px(
            mContext,
            if(itemCount == 1) 32.0F else 72.0F)

        // A mode of 1 selects the first button label, and any other value selects the second.
        if (mode == 1){
            holder.getView<TextView>(R.id.btn)?.run { text = "去围观" }
        }else{
            holder.getView<TextView>(R.id.btn)?.run { text = "全部播放" }
        }
        //背景图
        if (item.image != null && item.image.isNotEmpty()){
            // Glide first shows a thumbnail at one tenth of the size, then the full image; with no
            // image URL the default resource is shown instead.
            Glide.with(holder.itemView.context).load(item.image).apply(com.bumptech.glide.request.RequestOptions()).thumbnail(0.1f).into(holder.getView<ImageView>(R.id.image))
        }else{
            holder.getView<ImageView>(R.id.image).setImageResource(R.mipmap.home_word_default_log)
        }

        holder.getView<TextView>(R.id.title).text = item.name
        holder.getView<TextView>(R.id.content).apply {
            // Falls back to an empty name when the map has no entry for the regular face.
            typeface =  AutoFontTextView.createTypeface(mContext,
                AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]?: "")
        }.text = item.introduction
    }
}
