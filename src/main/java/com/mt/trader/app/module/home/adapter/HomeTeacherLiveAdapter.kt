/*
 * Binds each teacher room entry to one row, which is either a loading placeholder or a filled
 * teacher card depending on the loading flag. In the data state it shows the teacher's image, name
 * and introduction, and the period name of the first mini-live entry. A playing GIF appears only
 * when that entry's video is active. It registers two clickable areas for the adapter's
 * child-click handling. Backgrounds, buttons and text colours alternate between two sets by row
 * parity.
 */
package com.mt.trader.app.module.home.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import com.nortevio.support.core.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.sina.ggt.httpprovider.data.home.MiniLiveInfo
import com.sina.ggt.httpprovider.data.home.PerTeacherRoomList

class HomeTeacherLiveAdapter :
    BaseQuickAdapter<PerTeacherRoomList, BaseViewHolder>(R.layout.item_home_teacher_live) {

    /**
     * Row width in pixels; 0 keeps the inflated width. When positive, the row is this minus 24dp:
     * 1000 px at density 3 gives 1000 - 72 = 928 px.
     */
    private var itemWidth = 0


    /**
     * true：展示加载中状态  false 展示数据状态
     */
    private var loading: Boolean = false

    /**
     * Both layout toggles run even when item is null. Content is bound only when helper and item
     * are present and loading is false.
     */
    override fun convert(helper: BaseViewHolder?, item: PerTeacherRoomList?) {

        /**
         * 加载中状态  绑定的是占位图bg
         */
        helper?.setGone(R.id.rl_home_live_item_bg_loading, loading)
        /**
         * 数据状态 绑定的是讲师item
         */
        helper?.setGone(R.id.rl_home_live_item_bg, !loading)


        val relativeLayout = helper?.getView<RelativeLayout>(R.id.rl_home_live_item)
        val layoutParams = relativeLayout?.layoutParams

        /**
         * 整个直播间的宽度
         */
        if (itemWidth > 0) layoutParams?.width = itemWidth-ScreenUtils.dp2px(mContext, 24f)

        // Setting the params back makes the changed width request a new layout.
        helper?.getView<RelativeLayout>(R.id.rl_home_live_item)?.setLayoutParams(layoutParams);


        // In the loading state the hidden data layout is left as it was, since only the
        // placeholder is visible.
        if (helper != null && item != null && !loading) {
            val teacher = item.teacher

            /**
             * 正在讲座的课程信息Bean
             */
            var miniLive: MiniLiveInfo? = null;
            // Only the first mini-live entry is used. A null or empty list leaves miniLive null,
            // so the period text is blank and the GIF is hidden.
            if (item.miniLive != null && !item.miniLive.isEmpty()) {

                miniLive = item.miniLive?.get(0) as MiniLiveInfo?
            }

            // The same mipmap serves as placeholder and error image, so a null or failing URL
            // still shows the default head.
            GlideUtils.getGlideRequests(mContext)
                .load(teacher?.image)
                .placeholder(R.mipmap.home_teacher_bg)
                .error(R.mipmap.home_teacher_bg)
                .into(helper.getView<ImageView>(R.id.iv_teacher_head_logo))
            //讲师名字
            helper?.setText(
                R.id.tv_teacher_live_name,
                teacher?.realName
            )
            //讲师介绍
            helper?.setText(
                R.id.tv_teacher_introduction,
                teacher?.introduction?:""
            )
            //正在讲解的课程名
            helper?.setText(
                R.id.tv_live_period,
                miniLive?.periodBean?.periodName ?: ""
            )
            //如果正在直播 设置GIF可见
            if (miniLive != null && miniLive.roomVideoBean != null && miniLive.roomVideoBean?.videoActive == 1) {
                // Both branches set visibility, so a recycled row never keeps the GIF of a row
                // that was live.
                Glide.with(mContext).asGif().load(R.mipmap.gif_course_playing)
                    .into(helper.getView<ImageView>(R.id.iv_home_teacher_live_play))
                helper.setGone(R.id.iv_home_teacher_live_play, true)
            } else {
                helper.setGone(R.id.iv_home_teacher_live_play, false)
            }



            //设置点击的view id
            helper.addOnClickListener(R.id.rl_enter_live_room)
            // Handlers tell the two areas apart by view id. The enter-teacher view below is
            // visible only when teacher.status is 1, and a null teacher counts as 0, so it is
            // hidden.
            helper.addOnClickListener(R.id.rl_home_live_teacher)

            //设置进入讲师页可见或者隐藏
            helper.setGone(R.id.tv_enter_teacher_page, (if(teacher!=null)teacher.status else 0) == 1)


            // Even layout positions such as 0, 2 and 4 take the first resource of each pair, and
            // odd ones take the second. The same parity drives the steps below, so one row's
            // colours stay consistent.
            helper?.setBackgroundRes(
                R.id.rl_home_live_item_bg,
                if (helper.layoutPosition % 2 == 0) R.drawable.home_teache_live_bg else R.drawable.home_teache_live_bg2
            )
            helper.setBackgroundRes(
                R.id.rl_home_live_teacher,
                if (helper.layoutPosition % 2 == 0) R.mipmap.home_teacher_bg else R.mipmap.home_teacher_bg2
            )

            helper.setImageResource(
                R.id.iv_enter_live_room,
                if (helper.layoutPosition % 2 == 0) R.mipmap.home_watch_live_button else R.mipmap.home_watch_live_button2
            )
            helper.setImageResource(
                R.id.tv_enter_teacher_page,
                if (helper.layoutPosition % 2 == 0) R.mipmap.tv_enter_liveroom_bg else R.mipmap.tv_enter_liveroom_bg2
            )
            helper.setTextColor(
                R.id.tv_teacher_live_name,
                Color.parseColor(if (helper.layoutPosition % 2 == 0) "#FF7A6262" else "#FF7A6F62")
            )

            helper.setTextColor(
                R.id.tv_teacher_introduction,
                Color.parseColor(if (helper.layoutPosition % 2 == 0) "#FF9B8585" else "#FF9B9285")
            )

            helper.setTextColor(
                R.id.tv_live_period,
                Color.parseColor(if (helper.layoutPosition % 2 == 0) "#FF707A8D" else "#FF707A8D")
            )


        }


    }
}
