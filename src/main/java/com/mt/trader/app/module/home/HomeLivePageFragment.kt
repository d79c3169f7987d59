/*
 * Shows up to five periods of one live room as cards in a RecyclerView and sends each tap through
 * a remote authentication check. newInstance stores the room bean in the arguments. onViewCreated
 * reads it back and calls showLiveRooms, which can be called again later with fresh data to
 * rebuild the list. A tap on a real card shows the host activity's loading indicator, then
 * checkLiveAuthentication opens the live room, starts the login flow, or opens the room's market
 * page. liveAuthSubscription keeps at most one check in flight and is released in onDestroyView.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.freelogin.FreeLoginManager
import com.airbnb.lottie.LottieAnimationView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.widget.view.RoundedImageView
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HomeLiveRoomBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.AutoFontTextView
import org.jetbrains.anko.backgroundResource
import pl.droidsonroids.gif.GifImageView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HomeLivePageFragment : BaseVMFragment<LifecycleViewModel>() {

    /**
     * Last bean shown; set from the arguments and again on each showLiveRooms call.
     */
    private var homeLiveRoom: HomeLiveRoomBean? = null
    private var liveAdapter: BaseQuickAdapter<HomeLiveRoomBean.HomeLive, BaseViewHolder>? = null
    /**
     * Pending authentication request, if any; replaced on each tap and cancelled when the view is
     * destroyed.
     */
    private var liveAuthSubscription: Subscription? = null

    override fun getLayoutResId(): Int = R.layout.fragment_home_live_item_page

    override fun onDestroyView() {
        // Cancelling a pending check also stops its callbacks, so the loading indicator they would
        // have hidden is hidden here instead.
        if (liveAuthSubscription != null && !liveAuthSubscription!!.isUnsubscribed) {
            liveAuthSubscription?.unsubscribe()
            (activity as? NBBaseActivity<*>)?.hideLoading2()
        }
        liveAuthSubscription = null
        super.onDestroyView()
    }

    /**
     * Does nothing when the view is not created yet or has already been destroyed.
     */
    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key leave the page empty until showLiveRooms is called.
        homeLiveRoom = arguments?.getParcelable("homeLive")
        homeLiveRoom?.let { showLiveRooms(it) }
    }

    private fun checkLiveAuthentication(
        homeLiveRoomBean: HomeLiveRoomBean,
        position: Int
    ) {
        // A newer tap cancels the older check so only the latest result navigates; the loading
        // indicator stays up for the new request.
        if (liveAuthSubscription != null && !liveAuthSubscription!!.isUnsubscribed) {
            liveAuthSubscription?.unsubscribe()
        }
        liveAuthSubscription =
            HttpApiFactory.getHomeNewsLiveApi().liveAuthentication(
                "301", UserManager.getInstance().token,
                homeLiveRoomBean.courseCode
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<Boolean>>() {
                    // Hides the loading indicator before the base handling, then shows an
                    // authentication-failed toast.
                    override fun onError(e: ApiException?) {
                        (activity as NBBaseActivity<*>).hideLoading2()
                        super.onError(e)
                        ToastUtils2.showToast("鉴权失败")
                    }

                    override fun onNext(result: Result<Boolean>) {
                        (activity as NBBaseActivity<*>).hideLoading2()
                        // A failed response and a false flag both count as not authorized.
                        if (!result.isNewSuccess || !result.data) {
                            // Guests are sent to login; logged-in users without access get the
                            // room's market page in a web view, with no token appended and reload
                            // disabled.
                            if (!UserManager.getInstance().isLoggedIn()) {
                                FreeLoginManager.getInstance().startLoginFlow(activity, "authentication")
                            } else {
                                val webViewData = WebViewData.Builder(WebDataType.LOAD_FROM_URL, homeLiveRoomBean.marketPageUrl )
                                    .canShowH5Title(true)
                                    .isNeedWithToken(false)
                                    .canReload(false)
                                    .build()
                                val intent = WebViewActivityUtil.createIntent(requireActivity().applicationContext, webViewData)
                                startActivity(intent)
                            }
                        } else {
                            // position indexes periodList directly because the rows are its first
                            // five items in order; the placeholder row never reaches this point
                            // because its click returns early.
                            startActivity(
                                PopularLiveRoomActivity.createIntent(
                                    requireActivity().applicationContext,
                                    source = "main_broadcast_card",
                                    roomId = homeLiveRoomBean.roomNo,
                                    periodNo = homeLiveRoomBean.periodList!![position].periodNo
                                )
                            )
                        }
                    }
                })
    }

    /**
     * Builds a fresh adapter on every call and attaches it to the RecyclerView.
     */
    fun showLiveRooms(homeLiveRoomBean: HomeLiveRoomBean) {
        homeLiveRoom = homeLiveRoomBean
        // A null period list returns before any adapter is built, so the previous rows stay on
        // screen.
        val periodList = homeLiveRoomBean.periodList ?: return

        // Caps the cards at five: seven periods give five rows, and no periods give an empty list
        // with no placeholder.
        val arrays = periodList.take(5).toMutableList()

        // 只有一个直播间时补一个占位项
        if (arrays.size == 1) {
            // One period becomes two rows: the real card and a placeholder card.
            arrays.add(homeLiveRoomBean.createEmptyHomeLive())
        }

        liveAdapter =
            object : BaseQuickAdapter<HomeLiveRoomBean.HomeLive, BaseViewHolder>(
                R.layout.item_home_live_page,
                arrays
            ) {
                override fun convert(
                    helper: BaseViewHolder,
                    homeLive: HomeLiveRoomBean.HomeLive
                ) {
                    // 是否是最后一个未知直播间(伪)
                    if (homeLive.isSpecialLive) {
                        (helper.getView<AutoFontTextView>(R.id.title)).text = "更多直播正在准备中"

                        // The placeholder hides the live or replay badge and shows a fixed image
                        // instead of a cover.
                        val mLeftViewGroup = (helper.getView<RelativeLayout>(R.id.left_status_container))
                        mLeftViewGroup.visibility = View.GONE

                        helper.getView<RoundedImageView>(R.id.icon)?.let {
                            Glide.with(mContext).load(R.drawable.bg_home_live_special_room).into(it)
                        }
                    } else {
                        // Covers fall back to the default image while loading and on failure.
                        helper.getView<RoundedImageView>(R.id.icon)?.let {
                            Glide.with(mContext)
                                .load(homeLive.coverImage)
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.mipmap.home_live_room_default)
                                        .error(R.mipmap.home_live_room_default)
                                )
                                .into(it)
                        }

                        (helper.getView<AutoFontTextView>(R.id.title)).text = homeLive.periodName

                        // videoActive 1 marks a live period; any other value is treated as a
                        // replay for the text, the badge background and the animation.
                        helper.getView<TextView>(R.id.top_tv_title_status)?.text =
                            if (homeLive.videoActive == 1) "直播" else "回放"

                        helper.getView<RelativeLayout>(R.id.left_status_container)?.apply {
                            visibility = View.VISIBLE
                            backgroundResource =
                                if (homeLive.videoActive == 1) R.drawable.bg_living_video
                                else R.drawable.bg_living_video_back
                        }

                        // The Lottie animation plays only for live periods and is hidden
                        // otherwise.
                        helper.getView<LottieAnimationView>(R.id.left_cv_living)?.apply {
                            if (homeLive.videoActive == 1) {
                                visibility = View.VISIBLE
                                playAnimation()
                            } else {
                                visibility = View.GONE
                            }
                        }

                        helper.getView<GifImageView>(R.id.left_live_status).visibility =
                            when (homeLive.videoActive) {
                                1 -> View.GONE
                                else -> View.GONE
                            }
                    }
                }
            }

        liveAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemLive = adapter.getItem(position) as HomeLiveRoomBean.HomeLive
            // Placeholder cards ignore taps, so no loading indicator appears and no request
            // starts.
            if (itemLive.isSpecialLive) {
                return@setOnItemClickListener
            }
            (activity as NBBaseActivity<*>).showLoading2()

            checkLiveAuthentication(homeLiveRoomBean, position)
        }

        // requireView throws if called before onViewCreated or after the view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = liveAdapter
    }

    companion object {
        /**
         * Stores the bean under the same key that onViewCreated reads.
         */
        fun newInstance(homeLiveRoom: HomeLiveRoomBean) =
            HomeLivePageFragment().apply {
                arguments = Bundle()
                    .apply {
                        putParcelable("homeLive", homeLiveRoom)
                    }
            }
    }
}
