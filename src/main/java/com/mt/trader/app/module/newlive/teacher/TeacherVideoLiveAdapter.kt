/*
 * Shows each teacher video room as a list row and opens the live period the user taps. convert
 * picks one of three layouts from how many entries the room's periodList has: two period cards
 * side by side, one card with a placeholder beside it, or a single default card. Row views are
 * reused for other rooms, so each branch also resets the visibility and click listeners that
 * another branch may have changed. A tap on either card of the two-card layout goes through
 * openLiveRoom, which checks the course with the server before acting. A tap on the single card
 * opens the live room directly.
 */
package com.mt.trader.app.module.newlive.teacher

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.freelogin.FreeLoginManager
import com.nortevio.nbframework.ApiException
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideApp
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.widget.view.RoundedImageView
import com.mt.trader.app.util.DateUtil
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveList
import org.joda.time.DateTime
import pl.droidsonroids.gif.GifImageView
import rx.android.schedulers.AndroidSchedulers

/**
 * Binds one row per VideoRoomListBean into item_teacher_video_list.
 */
class TeacherVideoLiveAdapter : BaseQuickAdapter<TeacherLiveList.VideoRoomListBean, BaseViewHolder>(R.layout.item_teacher_video_list) {
    override fun convert(helper: BaseViewHolder, data: TeacherLiveList.VideoRoomListBean) {
        // Any list with two or more entries takes this branch, but only indices 0 and 1 are read.
        // A room with three periods shows the first two, and the third is never reachable from
        // this row.
        if (data.periodList != null && data.periodList.size > 1) {
            // The listener captures the bean bound now, so a tap always opens the period that is
            // currently shown. Binding the row again for another room replaces the listener.
            helper.getView<LinearLayout>(R.id.live_container).findViewById<RelativeLayout>(R.id.left_container)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val roomCode = data.roomCode
                        val periodNo = data.periodList[0].periodNo
                        val courseCode = data.courseCode
                        val marketPageUrl = data.marketPageUrl
                        openLiveRoom(roomCode, periodNo, courseCode, marketPageUrl)
                    }
                })
            // The right card opens the second period through the same authentication path that the
            // left card uses.
            helper.getView<RelativeLayout>(R.id.right_container).findViewById<RelativeLayout>(R.id.right_container)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val roomCode = data.roomCode
                        val periodNo = data.periodList[1].periodNo
                        val courseCode = data.courseCode
                        val marketPageUrl = data.marketPageUrl
                        openLiveRoom(roomCode, periodNo, courseCode, marketPageUrl)
                    }
                })
            // live_container is made visible in all three branches, so it never stays hidden from
            // an earlier binding.
            helper.getView<LinearLayout>(R.id.live_container).setVisibility(View.VISIBLE)
            // A recycled row may come from the empty layout, which shows the default container, or
            // from the single-period one, which hides the right side's status and time.
            helper.getView<RelativeLayout>(R.id.default_container).findViewById<RelativeLayout>(R.id.default_container)
                    .visibility = View.GONE
            helper.getView<LinearLayout>(R.id.right_status_container).findViewById<LinearLayout>(R.id.right_status_container)
                    .visibility = View.VISIBLE
            helper.getView<TextView>(R.id.right_time).findViewById<TextView>(R.id.right_time)
                    .visibility = View.VISIBLE
            // reportBeginTime is a string that must hold a decimal count of milliseconds, because
            // DateTime(long) reads it as milliseconds since the epoch. Null or empty values leave
            // the time text untouched.
            if (data.periodList[0].attribute != null && data.periodList[0].attribute.reportBeginTime != null) {
                val reportBeginTime = data.periodList[0].attribute.reportBeginTime
                if (reportBeginTime.length > 0) {
                    helper.getView<TextView>(R.id.left_time).findViewById<TextView>(R.id.left_time).text =
                        DateUtil.formatSmartDate(DateTime(java.lang.Long.parseLong(data.periodList[0].attribute.reportBeginTime)))
                }
            }
            if (data.periodList[1].attribute != null && data.periodList[1].attribute.reportBeginTime != null) {
                val reportBeginTime1 = data.periodList[1].attribute.reportBeginTime
                if (reportBeginTime1.length > 0) {
                    helper.getView<TextView>(R.id.right_time).findViewById<TextView>(R.id.right_time).text =
                        DateUtil.formatSmartDate(DateTime(java.lang.Long.parseLong(data.periodList[1].attribute.reportBeginTime)))
                }
            }
            // When the room has no image URL, the default head is set directly. The same image
            // also serves as the placeholder and error image, so every outcome shows either the
            // room image or that default.
            if (data.roomImg != null && data.roomImg.length > 0) {
                GlideApp.with(mContext!!).load(data.roomImg)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_default_teacher_round_head)
                            .error(R.mipmap.ic_default_teacher_round_head))
                        .into(helper.getView<RoundedImageView>(R.id.live_head_imeg).findViewById<RoundedImageView>(R.id.live_head_imeg))
            } else {
                    helper.getView<RoundedImageView>(R.id.live_head_imeg).findViewById<RoundedImageView>(R.id.live_head_imeg).setImageResource(R.mipmap.ic_default_teacher_round_head)
                }
            helper.getView<TextView>(R.id.live_head_title).findViewById<TextView>(R.id.live_head_title).text = data.roomName
            // Cover images follow the same rule as the head image, with home_live_room_default as
            // the fallback for an absent URL, while loading, and on failure.
            if (data.periodList[0].coverImage != null && data.periodList[0].coverImage.length > 0) {
                GlideApp.with(mContext!!).load(data.periodList[0].coverImage)
                    .apply(RequestOptions().placeholder(R.mipmap.home_live_room_default)
                            .error(R.mipmap.home_live_room_default))
                        .into(helper.getView<RoundedImageView>(R.id.left_live_image).findViewById<RoundedImageView>(R.id.left_live_image))
            } else {
                    helper.getView<ImageView>(R.id.left_live_image).findViewById<RoundedImageView>(R.id.left_live_image).setImageResource(R.mipmap.home_live_room_default)
                }
            if (data.periodList[1].coverImage != null && data.periodList[1].coverImage.length > 0) {
                GlideApp.with(mContext!!).load(data.periodList[1].coverImage)
                    .apply(RequestOptions().placeholder(R.mipmap.home_live_room_default)
                            .error(R.mipmap.home_live_room_default))
                        .into(helper.getView<RoundedImageView>(R.id.right_live_image).findViewById<RoundedImageView>(R.id.right_live_image))
            } else {
                    helper.getView<RoundedImageView>(R.id.right_live_image).findViewById<RoundedImageView>(R.id.right_live_image).setImageResource(R.mipmap.home_live_room_default)
                }
            // right_meng is shown only when a real second period fills the right card. The
            // single-period branch hides it while the right card holds the placeholder.
            helper.getView<View>(R.id.right_meng).setVisibility(View.VISIBLE)

            helper.getView<TextView>(R.id.left_live_text).findViewById<TextView>(R.id.left_live_text).text = data.periodList[0].periodName
            helper.getView<TextView>(R.id.right_live_text).findViewById<TextView>(R.id.right_live_text).text = data.periodList[1].periodName
            // Only a videoActive value of exactly 1 counts as live. Every other value, including 0
            // and any unexpected number, gets the replay text and icon.
            if (data.periodList[0].videoActive == 1) {
                helper.getView<TextView>(R.id.left_live_status_text).findViewById<TextView>(R.id.left_live_status_text).text = "直播"
                helper.getView<View>(R.id.left_cv_living).setVisibility(View.VISIBLE)
                helper.getView<View>(R.id.left_live_status).setVisibility(View.GONE)
            } else {
                helper.getView<TextView>(R.id.left_live_status_text).findViewById<TextView>(R.id.left_live_status_text).text = "回放"
                helper.getView<View>(R.id.left_cv_living).setVisibility(View.GONE)
                helper.getView<View>(R.id.left_live_status).setVisibility(View.VISIBLE)
            }
            // On the right side the GIF status icon's image is switched between icon_living and
            // icon_normal. That view is then hidden when the period is live and shown when it is a
            // replay, and right_cv_living takes the opposite state.
            if (data.periodList[1].videoActive == 1) {
                (helper.getView<View>(R.id.right_live_status) as GifImageView).setImageResource(R.mipmap.icon_living)
                helper.getView<TextView>(R.id.right_live_status_text).findViewById<TextView>(R.id.right_live_status_text).text = "直播"
                helper.getView<View>(R.id.right_cv_living).setVisibility(View.VISIBLE)
                helper.getView<View>(R.id.right_live_status).setVisibility(View.GONE)
            } else {
                (helper.getView<View>(R.id.right_live_status) as GifImageView).setImageResource(R.mipmap.icon_normal)
                helper.getView<TextView>(R.id.right_live_status_text).findViewById<TextView>(R.id.right_live_status_text).text = "回放"
                helper.getView<View>(R.id.right_cv_living).setVisibility(View.GONE)
                helper.getView<View>(R.id.right_live_status).setVisibility(View.VISIBLE)
            }
        } else if (data.periodList != null && data.periodList.size == 1) {
            // Only the left card gets a listener in this branch. Unlike the two-period layout, it
            // opens the live room without calling openLiveRoom, so no course authentication
            // happens here.
            helper.getView<LinearLayout>(R.id.live_container).findViewById<RelativeLayout>(R.id.left_container)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The empty first argument and the room and period codes match what
                        // openLiveRoom passes once authentication succeeds.
                        mContext.startActivity(PopularLiveRoomActivity.createIntent(mContext, "", data.roomCode, data.periodList[0].periodNo))
                    }
                })
            helper.getView<LinearLayout>(R.id.live_container).findViewById<LinearLayout>(R.id.live_container)
                    .visibility = View.VISIBLE
            helper.getView<RelativeLayout>(R.id.default_container).findViewById<RelativeLayout>(R.id.default_container)
                    .visibility = View.GONE
            // The single period's start time goes on the left, as it does in the two-period
            // layout. The right time view is hidden further down instead of being filled.
            if (data.periodList[0].attribute != null && data.periodList[0].attribute.reportBeginTime != null) {
                val reportBeginTime = data.periodList[0].attribute.reportBeginTime
                if (reportBeginTime.length > 0) {
                    helper.getView<TextView>(R.id.left_time).findViewById<TextView>(R.id.left_time).text =
                        DateUtil.formatSmartDate(DateTime(java.lang.Long.parseLong(data.periodList[0].attribute.reportBeginTime)))
                }
            }
            // This branch has no else, so a room without an image URL keeps whatever head image
            // the reused view last showed.
            if (data.roomImg != null && data.roomImg.length > 0) {
                GlideApp.with(mContext!!).load(data.roomImg)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_default_teacher_round_head)
                            .error(R.mipmap.ic_default_teacher_round_head))
                        .into(helper.getView<RoundedImageView>(R.id.live_head_imeg).findViewById<RoundedImageView>(R.id.live_head_imeg))
            }
            helper.getView<TextView>(R.id.live_head_title).findViewById<TextView>(R.id.live_head_title).text = data.roomName
            // The left cover uses the same fallback image for an absent URL, while loading, and on
            // failure.
            if (data.periodList[0].coverImage != null && data.periodList[0].coverImage.length > 0) {
                GlideApp.with(mContext!!).load(data.periodList[0].coverImage)
                    .apply(RequestOptions().placeholder(R.mipmap.home_live_room_default)
                            .error(R.mipmap.home_live_room_default))
                        .into(helper.getView<ImageView>(R.id.left_live_image).findViewById<RoundedImageView>(R.id.left_live_image))
            } else {
                helper.getView<ImageView>(R.id.left_live_image).findViewById<RoundedImageView>(R.id.left_live_image).setImageResource(R.mipmap.home_live_room_default)
            }
            helper.getView<TextView>(R.id.left_live_text).findViewById<TextView>(R.id.left_live_text).text = data.periodList[0].periodName
            // The same live-or-replay switch as the two-period left card, with any value other
            // than 1 treated as replay.
            if (data.periodList[0].videoActive == 1) {
                helper.getView<TextView>(R.id.left_live_status_text).findViewById<TextView>(R.id.left_live_status_text).text = "直播"
                helper.getView<View>(R.id.left_cv_living).setVisibility(View.VISIBLE)
                helper.getView<View>(R.id.left_live_status).setVisibility(View.GONE)
            } else {
                helper.getView<TextView>(R.id.left_live_status_text).findViewById<TextView>(R.id.left_live_status_text).text = "回放"
                helper.getView<View>(R.id.left_cv_living).setVisibility(View.GONE)
                helper.getView<View>(R.id.left_live_status).setVisibility(View.VISIBLE)
            }

            //右侧显示占位
            helper.getView<View>(R.id.right_meng).setVisibility(View.GONE)
            // The placeholder opens nothing; a recycled row's listener would open its old period.
            helper.getView<RelativeLayout>(R.id.right_container).setOnClickListener(null)
            // The placeholder image is loaded at a fixed 157×85 dp, converted to pixels with the
            // app's display density. At density 2.0 that is 314×170 px, and at 3.0 it is 471×255
            // px. toInt truncates any fraction.
            GlideApp.with(mContext!!).load(R.mipmap.live_no_data)
                .apply(RequestOptions().override(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                157f,
                NBApplication.getInstance().resources.displayMetrics
            ).toInt(), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                85f,
                NBApplication.getInstance().resources.displayMetrics
            ).toInt()).placeholder(R.mipmap.home_live_room_default)
                    .error(R.mipmap.home_live_room_default))
                        .into(helper.getView<RoundedImageView>(R.id.right_live_image).findViewById<RoundedImageView>(R.id.right_live_image))
            // The right card's title is replaced by fixed placeholder text. Its status row and
            // time are hidden below so that no stale period data from a reused row stays visible.
            helper.getView<TextView>(R.id.right_live_text).findViewById<TextView>(R.id.right_live_text).text = "更多直播正在准备中"
            helper.getView<LinearLayout>(R.id.right_status_container).findViewById<LinearLayout>(R.id.right_status_container)
                    .visibility = View.GONE
            helper.getView<TextView>(R.id.right_time).findViewById<TextView>(R.id.right_time)
                    .visibility = View.GONE
        } else {
            // Reached when periodList is null or empty. The default container is shown over the
            // period cards, and both card listeners are cleared.
            helper.getView<LinearLayout>(R.id.live_container).findViewById<LinearLayout>(R.id.live_container).visibility = View.VISIBLE
            // There is no period to open; a recycled row's listeners would open its old periods.
            helper.getView<RelativeLayout>(R.id.left_container).setOnClickListener(null)
            helper.getView<RelativeLayout>(R.id.right_container).setOnClickListener(null)
            helper.getView<RelativeLayout>(R.id.default_container).findViewById<RelativeLayout>(R.id.default_container).visibility = View.VISIBLE
            // The default card's status row and time are hidden because there is no period to
            // describe.
            helper.getView<LinearLayout>(R.id.status_container).findViewById<LinearLayout>(R.id.status_container).visibility = View.GONE
            helper.getView<TextView>(R.id.default_time).findViewById<TextView>(R.id.default_time).visibility = View.GONE

            // The default card always shows the fixed room image and the same placeholder text
            // that the single-period branch uses.
            helper.getView<ImageView>(R.id.default_image).findViewById<ImageView>(R.id.default_image).setImageResource(R.mipmap.home_live_room_default)
            helper.getView<TextView>(R.id.content).findViewById<TextView>(R.id.content).text = "更多直播正在准备中"
        }
    }

    //课程鉴权，通过后进入直播间
    private fun openLiveRoom(roomCode: String, periodNo: String, courseCode: String, marketPageUrl: String) {
        // Sends the constant "301", the current user's token and the course code to the live
        // authentication API. The result is observed on the main thread because every branch of
        // onNext starts an activity or shows a toast.
        HttpApiFactory.getHomeNewsLiveApi().liveAuthentication("301",
                UserManager.getInstance().token, courseCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<Boolean>>() {
                    override fun onNext(result: Result<Boolean>) {
                        // The room opens only when the call succeeds and its data is true. A
                        // successful reply with false data falls through to the login or
                        // market-page branches.
                        if (result.isNewSuccess && result.data) {
                            //跳转直播间
                            mContext.startActivity(PopularLiveRoomActivity.createIntent(mContext, "", roomCode, periodNo))
                        } else if (!UserManager.getInstance().isLoggedIn) {
                            // The login check runs only after authentication fails. Logged-out
                            // users get the login flow, tagged "authentication". mContext must be
                            // an Activity here, or the cast throws.
                            FreeLoginManager.getInstance().startLoginFlow(mContext as Activity, "authentication")
                        } else {
                            //跳转H5
                            val data = WebViewData.Builder(WebDataType.LOAD_FROM_URL, marketPageUrl)
                                    .canShowH5Title(true).isNeedWithToken(false).canReload(false).build()
                            // A logged-in user who fails authentication is sent to the room's
                            // marketPageUrl in a web view. The view shows the page's own title,
                            // does not send the token, and cannot be reloaded.
                            val intent = WebViewActivityUtil.createIntent(mContext, data)
                            mContext.startActivity(intent)
                        }
                    }

                    override fun onError(exception: ApiException?) {
                        // The base handler's error handling runs first, then a fixed
                        // authentication-failure toast is shown. No room or page is opened on
                        // error.
                        super.onError(exception)
                        ToastUtils2.showToast("鉴权失败")
                    }
                })
    }
}
