/*
 * Shows a horizontal list of live courses and checks access to a tapped course before navigating
 * to it. bindCourses fills the list and shows a loading indicator on each tap. checkCourseAccess
 * then sends an authentication request for that course. Its callback hides the indicator and picks
 * a destination. It opens a purchase page or the login flow when access is denied. When access is
 * granted, it opens a service web page or a live room, depending on the mode, and logs an
 * analytics event. The lateinit recyclerView is set in onViewCreated, so bindCourses must not run
 * before the view exists.
 */
package com.mt.trader.app.module.home

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.domain.DomainUtil
import com.nortevio.nbframework.ApiException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity
import com.mt.trader.app.module.home.adapter.WordLiveAdapter
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.live.data.LiveAuthRepository
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.domain.config.PageType
import com.sina.ggt.httpprovider.data.HomeNewsLiveBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import app.login.freelogin.FreeLoginManager
import rx.Subscription

class WordLiveDelegate : ViewVMDelegate<LifecycleViewModel>() {

    private var adapter: WordLiveAdapter? = null
    lateinit var recyclerView: RecyclerView

    /**
     * Created in initViews, so it is null until the view exists, and checkCourseAccess does
     * nothing before then.
     */
    private var courseRepository: LiveAuthRepository? = null
    /**
     * Holds only the latest authentication request, so it can be cancelled when a new tap arrives.
     */
    private var subscription: Subscription? = null

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
    }

    fun initViews(view: View) {
        courseRepository = LiveAuthRepository()
        recyclerView = view.findViewById(R.id.recy)
    }

    private fun checkCourseAccess(course: HomeNewsLiveBean.Courses, courseType: Int) {
        // Cancelling the pending request means that after quick repeated taps only the last tapped
        // course can navigate.
        subscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
        subscription = courseRepository?.authenticate(course.courseCode)
            ?.subscribe(object : SessionEventHandler<Result<Boolean>>() {
                override fun onNext(result: Result<Boolean>) {
                    // If the owner is not a HomeNewLiveFragment or has no activity, the callback
                    // returns at once and neither hides the indicator nor navigates.
                    if ((lifecycleOwner as? HomeNewLiveFragment)?.activity == null) return
                    ((lifecycleOwner as HomeNewLiveFragment).activity as NBBaseActivity<*>).hideLoading2()

                    // Access is denied when the request did not succeed or the returned flag is
                    // false.
                    if (!result.isNewSuccess || !result.data) {
                        // A logged-in user is sent to the course's marketPageUrl, which is loaded
                        // without a token and cannot be reloaded. Otherwise the login flow starts,
                        // tagged "authentication".
                        if (UserManager.getInstance().isLoggedIn) {
                            val data: WebViewData = WebViewData.Builder(WebDataType.LOAD_FROM_URL, course.marketPageUrl)
                                .canShowH5Title(true)
                                .isNeedWithToken(false)
                                .canReload(false).build()
                            rootView!!.context.startActivity(WebViewActivityUtil.createIntent(rootView!!.context.applicationContext, data))
                        } else {
                            FreeLoginManager.getInstance().startLoginFlow(rootView!!.context as Activity, "authentication")
                        }
                    } else {
                        ((lifecycleOwner as HomeNewLiveFragment).activity as NBBaseActivity<*>).hideLoading2()
                        // courseType is the mode from bindCourses. For example, with mode 0 and
                        // courseCode "A1", the URL becomes the WORD_SERVICE_LIST page followed by
                        // "?columnCodes=A1", titled with the course name.
                        if (courseType == 0) {
                            ((lifecycleOwner as HomeNewLiveFragment).activity as NBBaseActivity<*>).hideLoading2()
                            rootView!!.context.startActivity(
                                WebViewActivityUtil.urlWithTitleIntent(
                                    rootView!!.context,
                                    DomainUtil.getPageUrl(PageType.WORD_SERVICE_LIST) + "?columnCodes=" + course.courseCode,
                                    course.name
                                )
                            )
                        } else {
                            // Any non-zero mode opens the live room by course.code rather than
                            // courseCode, with an empty first argument.
                            rootView!!.context.startActivity(
                                WordLiveRoomActivity.newIntent(
                                    rootView!!.context,
                                    "",
                                    course.code
                                )
                            )
                        }

                        //神策
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_find_voice")
                            .withParam("column_name", course.name)
                            .withParam("column_id", course.code)
                            .track()
                    }
                }

                // The base handler runs first, then the same owner check as in onNext, and finally
                // an error toast.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    if ((lifecycleOwner as? HomeNewLiveFragment)?.activity == null) return
                    ((lifecycleOwner as HomeNewLiveFragment).activity as NBBaseActivity<*>).hideLoading2()
                    ToastUtils2.showToast("鉴权失败")
                }
            })
    }

    /**
     * An empty list only hides the RecyclerView and leaves the existing adapter and its items as
     * they were.
     */
    fun bindCourses(mode: Int, data: ArrayList<HomeNewsLiveBean.Courses>) {
        if (data.size > 0) {
            recyclerView.visibility = View.VISIBLE
            // The adapter and its horizontal layout manager are created only on the first
            // non-empty call. The adapter keeps that first mode, while taps use the mode passed in
            // the latest call.
            if (adapter == null) {
                adapter = WordLiveAdapter(mode)
                val layoutManager = LinearLayoutManager(rootView?.context)
                layoutManager.orientation = RecyclerView.HORIZONTAL
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
            }

            adapter?.replaceData(data)
            // The listener is replaced on each call, so the position indexes the data list passed
            // most recently. The cast requires rootView's context to be an NBBaseActivity.
            adapter!!.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    (rootView?.context as NBBaseActivity<*>).showLoading2()
                    val courses = data[position]
                    checkCourseAccess(courses, mode)
                }
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.home_words_live_delegate
}
