/*
 * Shows the periods of one video room as a horizontal list and checks access before opening a
 * tapped period. newInstance packs the room bean and an author id into the arguments.
 * onViewCreated reads the bean and shows the empty state when it has no periods; otherwise it
 * fills TeacherVideoLiveQuickAdapter. A tap calls checkAuthAndOpen, which queries the
 * live-authentication API. Depending on the answer and the login state, it opens the live room,
 * starts login, or opens the room's market page in a web view. Requests are held in subscriptions
 * and cleared when the view is destroyed.
 */
package com.mt.trader.app.module.newlive.teacher

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.freelogin.FreeLoginManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveList
import kotlinx.android.synthetic.main.fragment_teacher_video_live.*
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class TeacherVideoLiveFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    /**
     * Held by the fragment so onDestroyView can cancel requests started by taps; clear() rather
     * than unsubscribe() keeps it usable if the view is created again.
     */
    private val subscriptions = CompositeSubscription()
    companion object {
        fun newInstance(
            result: TeacherLiveList.VideoRoomListBean,
            authorId: String?
        ): TeacherVideoLiveFragment {
            val fragment = TeacherVideoLiveFragment()

            fragment.arguments = Bundle().apply {
                putParcelable("data", result)
                putString("authorId", authorId)
            }

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_video_live
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // requireArguments throws if the fragment was built without arguments, and the cast fails
        // if data holds another type.
        val item =
            requireArguments().get("data") as TeacherLiveList.VideoRoomListBean
        val periodList = item.periodList

        // Returning here leaves the RecyclerView without a layout manager or adapter, so nothing
        // below runs for a room with no periods.
        if (periodList.isNullOrEmpty()) {
            progress_content.showEmpty()
            return
        }


        recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val divider = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
        // The decoration draws this drawable between items, which spaces the cards along the
        // horizontal axis.
        divider.setDrawable(resources.getDrawable(R.drawable.bg_transparent_horizontal_12dp))
        recycler_view.addItemDecoration(divider)
        val adapter = TeacherVideoLiveQuickAdapter()
        adapter.setOnItemClickListener { adapter, view, position ->

            val roomCode = item.roomCode
            // position indexes item.periodList, the same list passed to setNewData, so the tapped
            // card and periodNo match while the adapter data is unchanged.
            val periodNo = item.periodList[position].periodNo

            val courseCode = item.courseCode

            val marketPageUrl = item.marketPageUrl

            checkAuthAndOpen(roomCode, periodNo, courseCode, marketPageUrl)

        }
        recycler_view.adapter = adapter

        adapter.setNewData(periodList)

        progress_content.showContent()

    }




    /**
     * Each tap adds its own subscription, so repeated taps send separate requests.
     */
    private fun checkAuthAndOpen(roomCode: String, periodNo: String, courseCode: String, marketPageUrl: String) {
        subscriptions.add(HttpApiFactory.getHomeNewsLiveApi()
            .liveAuthentication("301", UserManager.getInstance().token, courseCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<Boolean>>() {

                override fun onNext(result: Result<Boolean>) {
                    // Both checks are needed: a successful response whose data is false means no
                    // access and falls through to the login or market-page branch.
                    if (result.isNewSuccess && result.data) {
                        requireActivity().startActivity(
                            PopularLiveRoomActivity.createIntent(
                                requireActivity(),
                                "",
                                roomCode,
                                periodNo
                            )
                        )
                    } else {
                        // Not logged in leads to login. Logged in without access opens
                        // marketPageUrl in a web view that shows the H5 title, does not append the
                        // token and cannot reload.
                        if (!UserManager.getInstance().isLoggedIn) {
                            FreeLoginManager.getInstance().startLoginFlow(activity, "authentication")
                        } else {
                            val webViewData = WebViewData.Builder(
                                WebDataType.LOAD_FROM_URL,
                                marketPageUrl
                            )
                                .canShowH5Title(true)
                                .isNeedWithToken(false)
                                .canReload(false)
                                .build()
                            requireActivity().startActivity(
                                WebViewActivityUtil.createIntent(
                                    activity,
                                    webViewData
                                )
                            )
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    // super.onError runs first so the base handler does its own handling before
                    // the toast appears.
                    super.onError(e)
                    ToastUtils2.showToast("鉴权失败")
                }

            }))
    }

    override fun onDestroyView() {
        // Clearing before super stops a pending authentication response from opening screens after
        // this view is gone.
        subscriptions.clear()
        super.onDestroyView()
    }

}
