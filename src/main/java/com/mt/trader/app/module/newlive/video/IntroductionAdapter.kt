/*
 * Binds each LiveRoomTeacher into the teacher introduction item layout, loading the photo URL into
 * a round avatar and writing the teacher name into the name field.
 */
package com.mt.trader.app.module.newlive.video

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.sina.ggt.httpprovider.data.LiveRoomTeacher
import de.hdodenhof.circleimageview.CircleImageView

class IntroductionAdapter : BaseQuickAdapter<LiveRoomTeacher, BaseViewHolder>(R.layout.item_introduction_teacher) {


    override fun convert(helper: BaseViewHolder, teacher: LiveRoomTeacher) {
        val itemView = helper.itemView
        val context = itemView.context

        // The default circle avatar shows while the photo loads and if loading fails; the request
        // uses the image view's own context.
        with(helper.getView<CircleImageView>(R.id.avatar)) {
            GlideUtils.getGlideRequests(this.context).load(teacher.photoUrl).placeholder(R.mipmap.ic_default_circle_avatar)
                .error(R.mipmap.ic_default_circle_avatar).into(this)
        }
        if (teacher.id == 1L) {
            helper.setText(R.id.tv_name, teacher.teacherName)
        } else {
            helper.setText(R.id.tv_name, teacher.teacherName)
        }

    }
}
