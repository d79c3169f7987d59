/*
 * Shows the author header of a live room. The layout is inflated, its views are looked up in
 * onViewCreated, and bindTeacherInfo then fills in the name and avatar, plus a fan count for room
 * type 0. Taps on the name, avatar or background all pass the author to the
 * ShowAuthorInfoListener. If the author is not followed and the screen is portrait, a one-minute
 * CountDownTimer starts, and when it finishes it records the time and room id in MMKV.
 * setLiveStatus swaps the live and replay badges, and cancelTimer and onDestroy stop the timer.
 */
package com.soltetec.newstar.liveroom.livemain

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.bumptech.glide.Glide
import com.soltetec.newstar.liveroom.LiveRoomTheme
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.CalendarUtils
import com.soltetec.newstar.liveroom.helper.MmkvHelper
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import de.hdodenhof.circleimageview.CircleImageView

class TeacherInfoDelegate(private val activity: FragmentActivity, private val concernListener: AuthorCallback, private val showAutherInfo: ShowAuthorInfoListener) : ViewDelegate<TeacherInfoPresenter>(), TeacherInfoView {

    interface ShowAuthorInfoListener {
        fun onShowAuthorInfo(recommendAuthor: RecommendAuthor, showMain: Boolean)
    }

    /**
     * Holds the timer started by startConcernTimer so that cancelTimer and onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * These are assigned in onViewCreated, so reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvReview: TextView
    lateinit var tvReviewCount: TextView
    lateinit var tvTeacherName: TextView
    lateinit var onlineCount: TextView
    lateinit var ivIocn: CircleImageView
    lateinit var cvLiving: LottieAnimationView
    lateinit var llLivingLayout: RelativeLayout
    lateinit var llReviewLayout: LinearLayout
    /**
     * Nullable, so updateTeacherBackground does nothing before onViewCreated, while
     * bindTeacherInfo dereferences it with !! and needs the view to exist.
     */
    private var teacherBgLayout: ConstraintLayout? = null
    /**
     * Keys in the mmkv_live_file store that hold the time and room id written when the timer
     * finishes with an unfollowed author.
     */
    private val videoFileNameKey = "live_room_video_file_name_key"
    private val roomNoKey = "live_room_video_file_name_room_no_key"


    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.live_room_delegate_teacher_info, container, false)

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun createPresenter(): TeacherInfoPresenter = TeacherInfoPresenter(this)

    /**
     * Only room type 0 switches to the review layout with the fan count. Other types leave the
     * layouts as setLiveStatus last set them. The timer starts only when isConcern is not 1 and
     * the device is in portrait.
     */
    fun bindTeacherInfo(liveAuthor: RecommendAuthor, liveRoom: NewLiveRoom) {
        if (liveRoom.roomType == 0) {
            llLivingLayout.visibility = View.GONE
            llReviewLayout.visibility = View.VISIBLE
            tvReviewCount.visibility = View.GONE
            tvReview.visibility = View.VISIBLE
            tvReview.text = "${liveAuthor.concernCount}粉丝"

        }
        tvTeacherName.text = liveAuthor.realName
        Glide.with(activity)
            .load(liveAuthor.logo)
            .placeholder(R.mipmap.ic_default_circle_avatar)
            .error(R.mipmap.ic_default_circle_avatar)
            .into(ivIocn)
        cvLiving.playAnimation()
        tvTeacherName.setOnClickListener {
            onConcernClicked(liveAuthor, liveRoom)
        }
        ivIocn.setOnClickListener {
            onConcernClicked(liveAuthor, liveRoom)
        }
        teacherBgLayout!!.setOnClickListener {
            onConcernClicked(liveAuthor, liveRoom)
        }
        if (liveAuthor.isConcern != 1) {
            if (context.isPortrait()) {
                startConcernTimer(liveAuthor, liveRoom)
            }
        }
    }

    /**
     * 取消定时器
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * 更新老师信息区域背景色
     */
    fun updateTeacherBackground() {
        // Reads the drawable from the current LiveRoomTheme, so call it again after the theme
        // changes.
        teacherBgLayout?.background =
            ContextCompat.getDrawable(context, LiveRoomTheme.instance.bgResId)
    }

    /**
     * 设置直播间状态
     */
    fun setLiveStatus(state: Int, onlineNumber: Int?) {
        // The state argument is passed on, but updateLiveStatus branches only on onlineNumber.
        updateLiveStatus(state, onlineNumber)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The background is applied as soon as its view is found, before the other lookups.
        teacherBgLayout = findViewById(R.id.teacher_bg) as ConstraintLayout
        updateTeacherBackground()
        tvReview = findViewById(R.id.tv_review) as TextView
        tvReviewCount = findViewById(R.id.tv_review_count) as TextView
        tvTeacherName = findViewById(R.id.tv_teacher) as TextView
        val tvConcern = findViewById(R.id.tv_concern) as TextView
        onlineCount = findViewById(R.id.tv_online_count) as TextView
        ivIocn = findViewById(R.id.civ_avatar) as CircleImageView
        cvLiving = findViewById(R.id.cv_living) as LottieAnimationView
        llLivingLayout = findViewById(R.id.ll_living_layout) as RelativeLayout
        llReviewLayout = findViewById(R.id.ll_review_layout) as LinearLayout

    }

    fun onAuthorUpdated(status: RecommendAuthor?) {

    }

    private fun onConcernClicked(liveAuthor: RecommendAuthor, liveRoom: NewLiveRoom) {
        showAutherInfo.onShowAuthorInfo(liveAuthor, true)
    }

    /**
     * Landscape and undefined orientations both return false, so no timer starts in them.
     */
    private fun Context.isPortrait() =
        this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * 更新直播间状态
     */
    private fun updateLiveStatus(status: Int, onlineNumber: Int?) {
        // A value of 1 shows the live layout with 直播中, 2 shows the review layout with 回看, and any
        // other value, null included, leaves the views unchanged.
        when (onlineNumber) {
            1 -> {
                llLivingLayout.visibility = View.VISIBLE
                llReviewLayout.visibility = View.GONE
                onlineCount.text = "直播中"
            }
            2 -> {
                llLivingLayout.visibility = View.GONE
                llReviewLayout.visibility = View.VISIBLE
                tvReviewCount.text = "回看"
            }
            else -> {

            }
        }
    }

    private fun startConcernTimer(liveAuthor: RecommendAuthor, liveRoom: NewLiveRoom) {
        // Runs for 60,000 ms (1 × 60 × 1000) with 1,000 ms ticks. onTick is empty, so only
        // onFinish does work.
        countDownTimer = object : CountDownTimer(1 * 60 * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                //同一直播间同一天内已记录过则不再记录
                val liveRoomId = MmkvHelper.getStringOrDefault("mmkv_live_file",roomNoKey,liveRoom.roomId)
                val videoFileTimes =
                    MmkvHelper.getLong3("mmkv_live_file", videoFileNameKey, 0L)
                // Skips writing when the stored room matches, the stored time is non-zero and
                // CalendarUtils.isSameDate pairs it with now. For example, a stored 09:00 today
                // for this room skips at 15:00, while a stored time from yesterday writes again.
                if (liveRoomId == liveRoom.roomId && videoFileTimes != 0L && CalendarUtils.isSameDate(
                        videoFileTimes,
                        System.currentTimeMillis()
                    ) && liveRoomId == liveRoom.roomId
                ) {
                    return
                }
                // Writes only when isConcern is exactly 0, storing now and this room id for the
                // check above on later finishes.
                if (liveAuthor.isConcern == 0) {
                    MmkvHelper.putLong3("mmkv_live_file", videoFileNameKey,System.currentTimeMillis())
                    MmkvHelper.putString3("mmkv_live_file", roomNoKey, liveRoom.roomId)
                }
            }
        }.start()
    }
}
