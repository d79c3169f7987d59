/*
 * Backs the account management screen by exposing the stored users and one-shot events, and by
 * switching the active account through a logout followed by a token-info request for the chosen
 * user. The activity calls switchUser and observes users, loadingState, userEvent and toastEvent.
 * While the request runs, user holds the account being switched, so the list can mark that row. A
 * login broadcast on the EventBus reloads the list, so the bus must be registered between onCreate
 * and onDestory.
 */
package com.mt.trader.app.module.me.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trader.app.module.LoginHelper
import com.soltetec.userprovider.UserInfoHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGTLoginResult
import com.sina.ggt.httpprovider.data.User
import com.sina.ggt.httpprovider.live.event.LoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AccountManageViewModel : LifecycleViewModel() {

    /**
     * Current list of stored accounts, replaced as a whole on each loadUsers call.
     */
    val users = MutableLiveData<List<User>>()
    val loadingState = LiveEvent<Int>()
    val toastEvent = LiveEvent<String>()
    val userEvent = LiveEvent<User>()

    fun loadUsers() {
        users.value = UserInfoHelper.getInstance(context).allUsers
    }

    /**
     * Account whose switch request is in flight, or null when no switch is running; the list
     * adapter reads it to decide which row shows the spinner.
     */
    var user: User? = null

    fun switchUser(user: User) {
        // The current session ends before the token request is sent, whatever the request's
        // outcome.
        LoginHelper.logout(context)
        // 3: a switch is in progress, 1: idle
        loadingState.value = 3
        this.user = user
        val observable = HttpApiFactory.getGGTUserInfoApi()
                .tokenGetInfo(user.token, AccountHelper.getServerId())
        val lifecycleOwner = owner
        val callbacks = ResultCallbacks<GGTLoginResult>()
        callbacks.onSuccess {
            loadingState.value = 1
            val data = it.data
            // Login proceeds only when the response reports success and carries data; otherwise
            // the chosen user is emitted so the screen can open login, and the server message is
            // shown as a toast.
            if (it.isNewSuccess && data != null) {
                LoginHelper.login(data, context)
            } else {
                userEvent.value = user
                toastEvent.value = it.message
            }
            this.user = null
        }
        callbacks.onError {
            loadingState.value = 1
            // Here user is the parameter, not the property, so it still holds the chosen account
            // even after this.user is cleared.
            userEvent.value = user
            this.user = null
        }
        // LiveData.setValue must run on the main thread, so the callbacks above rely on
        // observeOnMain being set.
        var scheduled = if (callbacks.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (callbacks.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(object : NBSubscriber<GGTLoginResult>() {
            override fun onError(e: ApiException?) {
                super.onError(e)
                callbacks.error?.invoke(e)
            }

            override fun onNext(t: GGTLoginResult) {
                callbacks.success?.invoke(t)
            }
        })
        // Ties the subscription to the owner's lifecycle; without an owner the subscription is
        // left unmanaged.
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, null)
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestory() {
        EventBus.getDefault().unregister(this)
        super.onDestory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        // Only login events reload the list; logout events are ignored.
        if (loginEvent.isLogin) {
            loadUsers()
        }
    }
}
