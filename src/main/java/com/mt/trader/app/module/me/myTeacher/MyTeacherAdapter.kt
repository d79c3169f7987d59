/*
 * Fills each teacher row from a Professor: the avatar is loaded through Glide, and the name, fan
 * count, introduction, subscribe button state, live indicator and one tag-and-title line per
 * column are filled in. Tapping subscribe opens a dialog chosen by canBind. The confirm dialog's
 * right button passes the professor to listener, so the host must set listener before
 * subscriptions can go through. Without a listener, confirming does nothing. MyViewHolder looks up
 * the child views once for each row, and convert rewrites all of them on every bind.
 */
package com.mt.trader.app.module.me.myTeacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.util.NumberFormatter
import com.mt.trader.app.provider.dialog.WeChatContactDialog
import com.mt.trader.app.support.widget.adapterHelper.BaseRefreshAdapter
import com.sina.ggt.httpprovider.data.Column
import com.sina.ggt.httpprovider.data.Professor
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.widget.BaseDialog

import de.hdodenhof.circleimageview.CircleImageView

class MyTeacherAdapter(private val context: Context)
    : BaseRefreshAdapter<Professor, MyTeacherAdapter.MyViewHolder>(R.layout.item_my_teacher) {

    /**
     * Returns the constructor context, which the click handler uses to build its dialogs.
     */
    fun getAdapterContext(): Context {
        return context
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    /**
     * Stays null until the host assigns it. While it is null, the confirm dialog still opens, but
     * its right button has no effect.
     */
    var listener: OnSubscribeListener? = null

    override fun convert(
        holder: MyViewHolder?,
        b: Professor?
    ) {
        // An early return leaves a recycled row showing the previous professor, because nothing is
        // reset before this point.
        if (holder == null || b == null) {
            return
        }

        // The placeholder and the error image are the same resource, so a slow, missing or failing
        // avatar URL shows the default avatar.
        val options = RequestOptions()
            .override(context.resources.getDimensionPixelSize(R.dimen.teacher_avatar_width), context.resources.getDimensionPixelSize(R.dimen.teacher_avatar_height))
            .circleCrop()
            .error(R.mipmap.avtar_mine)
            .placeholder(R.mipmap.avtar_mine)

        val holderImageView = holder.avatarView
        // The !! throws if the row layout has no iv_avatar, even though the holder field is
        // nullable.
        Glide.with(holderImageView!!.context)
                .asDrawable()
                .load(b.avatar)
                .apply(options)
                .into(holder.avatarView)
        holder.avatarView?.setBorderColor(SkinManager.getInstance().getColor(R.color.ggt_my_teacher_head))

        holder.nameView?.text = b.name
        // A count of exactly 0L shows "--" instead of a formatted zero. Any nonzero count goes
        // through NumberFormatter.
        val fansCount: String = if (b.getTotalFans() != 0L) {
            NumberFormatter.formatLongVolume(b.getTotalFans())
        } else {
            "--"
        }
        holder.fansView?.text = context.getString(R.string.live_fans, fansCount)
        holder.signView?.text = b.introduce
        // A subscribed teacher gets a disabled button, so taps on it do not reach the click
        // listener set below.
        if (b.bind) {
            holder.subscribeView?.text = context.getString(R.string.subscribed)
            holder.subscribeView?.isEnabled = false
        } else {
            holder.subscribeView?.text = context.getString(R.string.subscribe)
            holder.subscribeView?.isEnabled = true
        }
        // The listener is replaced on every bind and captures the current b, so a recycled row
        // always acts on the professor it now shows.
        holder.subscribeView?.setOnClickListener {
            // When canBind is true, the user confirms and then subscribes. When it is false, a
            // permission-request contact dialog opens and no subscription is attempted.
            if (b.canBind) {
                val dialog = BaseDialog(getAdapterContext())
                dialog.setLeftText(getAdapterContext().getString(R.string.fou))
                dialog.setRightText(getAdapterContext().getString(R.string.shi))
                dialog.setContentText(getAdapterContext().getString(R.string.subscribe_teacher, b.name))
                // Only the right button starts the subscription. The left button gets no handler
                // here.
                dialog.setOnRightClickListener {
                    listener?.onSubscribe(b)
                }
                dialog.show()
            }
            else {
                val dialog = WeChatContactDialog(getAdapterContext())
                dialog.setContentText(getAdapterContext().getString(R.string.subscribe_teacher_request_permission))
                dialog.setLeftText(getAdapterContext().getString(R.string.fou))
                dialog.setRightText(getAdapterContext().getString(R.string.shi))
                dialog.setPageName("我的老师")
                dialog.show()
            }
        }

        if (b.liveStatus) {
            holder.liveStateView?.visibility = View.VISIBLE
        } else {
            holder.liveStateView?.visibility = View.GONE
        }
        val layoutInflater = LayoutInflater.from(context)
        holder.roomContainer?.let {
            //移除上次添加的内容
            it.removeAllViews();
            // Each column adds one inflated line. An empty columns list leaves the container empty
            // after the clear above.
            for (column: Column in b.columns) {
                // The view is inflated with attachToRoot false and added at the end of the loop,
                // so it takes the container's layout params without being attached twice.
                val group = layoutInflater.inflate(R.layout.item_my_teacher_live_name, it, false) as LinearLayout
                // This relies on the item_my_teacher_live_name root holding the tag TextView at
                // index 0 and the title at index 1. Any other structure makes the casts throw.
                val tagTitle = group.getChildAt(0) as TextView
                val nameTitle = group.getChildAt(1) as TextView
                tagTitle.text = column.tag
                nameTitle.text = column.title
                // Live columns get the live colour and background, and all other columns get the
                // article style. Both come from SkinManager.
                if (column.isLiveTag) {
                    tagTitle.setTextColor(SkinManager.getInstance().getColor(R.color.ggt_tag_live))
                    tagTitle.setBackground(SkinManager.getInstance().getDrawable(R.drawable.ggt_bg_tag_live))
                } else {
                    tagTitle.setTextColor(SkinManager.getInstance().getColor(R.color.ggt_tag_article))
                    tagTitle.setBackground(SkinManager.getInstance().getDrawable(R.drawable.ggt_bg_tag_article))
                }
                it.addView(group)
            }
        }
    }

    /**
     * The adapter calls this only after the user accepts the confirm dialog.
     */
    interface OnSubscribeListener {
        fun onSubscribe(professor: Professor)
    }


    /**
     * Every field is null when the view is null or the id is missing from the layout, which is why
     * convert uses safe calls.
     */
    class MyViewHolder(view: View?) : BaseViewHolder(view) {
        val avatarView: CircleImageView? = view?.findViewById(R.id.iv_avatar)
        val nameView: TextView? = view?.findViewById(R.id.tv_teacher_name)
        val fansView: TextView? = view?.findViewById(R.id.tv_fans)
        val signView: TextView? = view?.findViewById(R.id.tv_sign)
        val subscribeView: TextView? = view?.findViewById(R.id.subscribe_teacher)
        val liveStateView: View? = view?.findViewById(R.id.live_state)
        val roomContainer: LinearLayout? = view?.findViewById(R.id.ll_room_container)
    }
}
