/*
 * Shows a bottom-sheet dialog with a publisher's name, avatar and follow button, in one of two
 * layouts chosen by the "is_click" argument. newInstance packs the author and the flag into the
 * fragment arguments. show reuses any fragment already registered under the class's simple name.
 * onCreateView reads the flag and inflates the matching layout, then onViewCreated passes the
 * stored author to bindAuthor, which fills the views and sets up the button through
 * updateConcernButton. A follow tap only goes to the caller's listener, so a new follow state
 * reaches the dialog only through a later updateAuthor call.
 */
package com.soltetec.newstar.liveroom.livemain

import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.helper.NumberFormatter
import com.soltetec.newstar.liveroom.provider.data.CommonType
import com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment
import com.soltetec.newstar.liveroom.track.LiveRoomTracker
import com.sina.ggt.httpprovider.data.RecommendAuthor
import rx.Subscription
import kotlinx.android.synthetic.main.live_room_main_teacher_info_fragment.*
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class LiveRoomMainTeacherInfoDialogFragment(
    // Defaults to null so the fragment manager can re-create the dialog with no arguments.
    private val concernListener: AuthorCallback? = null
) : BaseBottomDialogFragment() {

    private var subscription: Subscription? = null
    /**
     * Set from the arguments in onCreateView before bindAuthor and updateConcernButton read it.
     * True selects the full layout with fan count, introduction and tap-through. False selects the
     * compact layout.
     */
    private var isClick: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //设置Dialog显示和隐藏的动画
        dialog?.window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
        // This read must happen here, before onViewCreated runs bindAuthor, because both binding
        // methods dereference the flag.
        isClick = arguments?.getBoolean("is_click")
        val view: View
        if (isClick!!) {
            view = inflater.inflate(R.layout.live_room_main_teacher_info_fragment, container, false)
        } else {
            view =
                inflater.inflate(R.layout.live_room_main_unfocus_teacher_info_fragment, container, false)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindAuthor(arguments?.getParcelable("author"))
    }

    private fun updateConcernButton(author: RecommendAuthor) {
        // When the author is already followed, the button is disabled and drawn non-bold. The full
        // layout greys the text colour, while the compact layout switches to the grey rounded
        // background.
        if (author.concern()) {
            //已关注
            if (isClick!!) {
                tv_concern_teacher.setTextColor(
                    ContextCompat.getColor(
                        context!!, R.color.color_999999
                    )
                )
            } else {
                tv_concern_teacher.setBackgroundResource(R.drawable.live_room_bg_teacher_gray_round)
            }
            tv_concern_teacher.text = "已关注"
            tv_concern_teacher.isEnabled = false
            //设置粗体
            val textPaint: TextPaint = tv_concern_teacher.paint
            textPaint.isFakeBoldText = false

        } else {
            if (isClick!!) {
                tv_concern_teacher.setTextColor(
                    ContextCompat.getColor(
                        context!!, R.color.color_3D7DFF
                    )
                )
            } else {
                tv_concern_teacher.setBackgroundResource(R.drawable.live_room_bg_teacher_blue_round)
            }
            // The button is re-enabled and its listener re-attached on every bind, because an
            // earlier bind may have disabled the same view.
            tv_concern_teacher.isEnabled = true
            tv_concern_teacher.text = "关注"
            tv_concern_teacher.setOnClickListener {
                followAuthor(author)
            }
            //设置粗体
            val textPaint: TextPaint = tv_concern_teacher.paint
            textPaint.isFakeBoldText = true
        }
    }

    /**
     * Only tracks the tap and delegates to the listener; the button itself is left unchanged. When
     * the fragment manager re-creates the dialog, the listener is null and the tap is only
     * tracked.
     */
    private fun followAuthor(author: RecommendAuthor) {
        LiveRoomTracker.track("add_follow", "source", "broadcast_video", "type", "publisher")
        concernListener?.onRecommendAuthor(author)

    }

    /**
     * Public so updateAuthor can rebind a dialog that is already shown. Needs the views to exist,
     * since the synthetic view references resolve against the inflated layout. A null author
     * leaves every view as it was.
     */
    fun bindAuthor(author: RecommendAuthor?) {
        if (author == null) {
            return
        }
        tv_teacher_name.text = author.name
        updateConcernButton(author)

        //大v logo
        Glide
            .with(context!!)
            .load(author.logo)
            .placeholder(R.mipmap.ic_default_circle_avatar)
            .error(R.mipmap.ic_default_circle_avatar)
            .into(civ_theacher_avatar)
        // Only the full layout carries the fan count, introduction and tap-through views.
        if (isClick!!) {
            //关注数
            tv_fans.text = "粉丝数" + NumberFormatter.formatWanCount(author.concernCount)
            // Tapping the header opens the publisher page and posts a RoomRefreshEvent when an
            // activity is attached. The dialog is dismissed either way.
            tv_teacher_main.setOnClickListener {
                activity?.let {
                    LiveRoomJumper.jumpToPublisher2(
                        it, author.id, "broadcast_video", CommonType.FROM_LIVE_ROOM
                    )
                    EventBus.getDefault().post(RoomRefreshEvent())
                }
                this.dismiss()
            }
            //身份描述
            tv_teacher_introduce.text = author.introduction
        }
    }

    companion object {

        /**
         * The flag and author go into the arguments so they survive re-creation; the listener is
         * only a constructor value and does not.
         */
        fun newInstance(author: RecommendAuthor, concernListener: AuthorCallback, isClick: Boolean): LiveRoomMainTeacherInfoDialogFragment {
            return LiveRoomMainTeacherInfoDialogFragment(concernListener).apply {
                arguments = Bundle().apply {
                    putParcelable("author", author)
                    putBoolean("is_click", isClick)
                }
            }
        }

        /**
         * If a fragment with the tag already exists, it keeps its original author, listener and
         * flag, and the values passed here are dropped. show is called only while the fragment is
         * not yet added.
         */
        fun show(fragmentManager: FragmentManager, author: RecommendAuthor, concernListener: AuthorCallback, isClick: Boolean) {
            val fragment =
                fragmentManager.findFragmentByTag(LiveRoomMainTeacherInfoDialogFragment::class.java.simpleName) ?: newInstance(
                    author,
                    concernListener,
                    isClick
                )
            val teacherInfoDialogFragment = fragment as LiveRoomMainTeacherInfoDialogFragment
            if (!teacherInfoDialogFragment.isAdded) {
                teacherInfoDialogFragment.show(fragmentManager, LiveRoomMainTeacherInfoDialogFragment::class.java.simpleName)
            }
        }

        /**
         * Does nothing when no dialog with the tag is registered.
         */
        fun updateAuthor(fragmentManager: FragmentManager, author: RecommendAuthor) {
            fragmentManager.findFragmentByTag(LiveRoomMainTeacherInfoDialogFragment::class.java.simpleName)?.let {
                (it as LiveRoomMainTeacherInfoDialogFragment).bindAuthor(author)
            }
        }
    }

}
