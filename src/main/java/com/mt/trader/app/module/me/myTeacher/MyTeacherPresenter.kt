/*
 * Loads the current user's teachers each time the screen starts and sends the outcome to the view
 * as a list, an empty state or an error. It also subscribes the user to a teacher and reloads the
 * list when that succeeds. Fetch and bind requests are held in separate subscriptions. A new
 * request of either kind cancels the earlier one of the same kind, and onStop cancels both.
 * Responses are observed on the Android main thread, so the view methods run there.
 */
package com.mt.trader.app.module.me.myTeacher

import android.os.Bundle

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.util.DefaultValues
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Professor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class MyTeacherPresenter(view: MyTeacherView) : NBMvpPresenter<ObservableConverter, MyTeacherView>(ObservableConverter(), view) {

    /**
     * Holding the in-flight requests lets a repeat call cancel the earlier one, so two responses
     * of the same kind cannot both reach the view.
     */
    private var fetchSubscription: Subscription? = null
    private var bindSubscription: Subscription? = null

    private fun unsubscribeFetch() {
        fetchSubscription?.unsubscribe()
        fetchSubscription = null
    }

    private fun unsubscribeBind() {
        bindSubscription?.unsubscribe()
        bindSubscription = null
    }

    fun bindTeacher(professor: Professor) {
        unsubscribeBind()
        view.showLoading()

        bindSubscription = HttpApiFactory.getGgtApi()
                .bindTeacher(UserManager.getInstance().userId, professor.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<*>>() {
                    override fun onNext(result: Result<*>?) {
                        // A null result counts as a failure, just like one that is not successful.
                        if (result?.isSuccess() == true) {
                            ToastUtils.show("订阅成功!")
                            // On success the list is reloaded, so rows pick up their new bind
                            // state.
                            loadTeachers()
                        } else {
                            ToastUtils.show("订阅失败：" + result?.message)
                        }
                        view.hideLoading()
                    }

                    override fun onError(error: ApiException?) {
                        ToastUtils.show("订阅失败：网络错误")
                        view.hideLoading()
                    }
                })

        // The tracking event is sent as soon as the request is issued, whatever the later outcome.
        SensorsDataHelper.SensorsDataBuilder()
            .withTitle("我的老师")
            .withEventName("点击老师的订阅按钮")
            .track()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onStart() {
        super.onStart()
        // The reload on every start refreshes the list when the user returns to the screen.
        loadTeachers()
    }

    override fun onStop() {
        super.onStop()
        // Both requests are cancelled so that no callback touches the view after the screen stops.
        unsubscribeFetch()
        unsubscribeBind()
    }

    fun loadTeachers() {
        unsubscribeFetch()
        view.showLoading()

        fetchSubscription = HttpApiFactory.getGgtApi()
                .fetchProfessors(UserManager.getInstance().userId, DefaultValues.getDefaultLimit())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<Professor>>>() {
                    override fun onNext(result: Result<List<Professor>>?) {
                        if (result != null) {
                            val teachers = result.data
                            // A null result, null data and an empty list all end in showEmpty.
                            if (teachers != null && teachers.size != 0) {
                                view.showTeachers(teachers)
                                return
                            }
                        }
                        view.showEmpty()
                    }

                    override fun onError(error: ApiException?) {
                        view.showError()
                    }
                })
        addSubscription(fetchSubscription)

    }


}
