/*
 * A Glide target that picks what the holder's head image shows when a load finishes: the loaded
 * drawable if the bean has a photo URL, otherwise the default avatar resource.
 */
package com.mt.trader.app.module.home.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean
import de.hdodenhof.circleimageview.CircleImageView

class HeadImageTarget(private val bean: MasterTeacherRankListBean, private val holder: BaseViewHolder, view: ImageView): com.bumptech.glide.request.target.ImageViewTarget<Drawable>(view){

    override fun setResource(drawable: Drawable?) {
        if (!TextUtils.isEmpty(bean.photoUrl)){
            // The drawable is written into the view looked up by id in the holder, not into the
            // view given to the base class.
            holder?.getView<CircleImageView>(R.id.master_head_image)?.run { setImageDrawable(drawable) }
        }else{
            holder?.getView<CircleImageView>(R.id.master_head_image)?.run { setImageResource(R.mipmap.avtar_mine) }
        }
    }


}
