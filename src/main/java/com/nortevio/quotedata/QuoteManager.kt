/*
 * Process-wide singleton that manages the quote socket login and the access token used with it.
 * init stores the app details and, only when isEnabled is set, logs in through ConnectionManager.
 * A successful login calls requestToken once the stored expiry has passed, and any MarkerEvent on
 * the EventBus forces a new request. Background and foreground calls gate re-login, so a
 * foreground after at least five minutes in the background logs in again.
 */
package com.nortevio.quotedata

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.nortevio.quotedata.event.FlagEvent
import com.nortevio.quotedata.event.MarkerEvent
import com.lorneza.data.Stock
import com.lorneza.data.qas.QASTokenRequest
import com.lorneza.data.qas.QASTokenResponse
import com.lorneza.db.StockDbCache
import com.lorneza.httpprovider.ApiFactory
import com.lorneza.socketprovider.ConnectionManager
import com.lorneza.socketprovider.RequestCallback
import com.lorneza.socketprovider.prefs.SharedPrefsHelper
import rx.Subscriber
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class QuoteManager {

    private var appContext: Context? = null
    private var appName = ""
    private var appVersion = ""

    /**
     * This Handler is bound to the looper of the thread that first creates the singleton. Both
     * posting and cancelling refreshRunnable go through it.
     */
    private val handler: Handler = Handler()
    private var canConnect = true

    /**
     * Runs five minutes after onAppBackground unless onAppForeground cancels it. It allows
     * the next onAppForeground to log in again.
     */
    private val refreshRunnable = Runnable {
        canConnect = true
        connectSocket()
        disconnectSocket()
    }

    fun disconnectSocket() {
        ConnectionManager.getInstance().stop()
    }

    fun isStockAvailable(stock: Stock): Boolean {
        return ConnectionManager.getInstance().pool.isPooled(stock)
    }

    fun reset() {
        SharedPrefsHelper.removePref("JQ", "JQToken")
    }

    fun connectSocket() {
        ConnectionManager.getInstance().disconnect()
    }

    fun init(context: Context, appName: String, appVersion: String) {
        this.appContext = context
        this.appName = appName
        this.appVersion = appVersion
        // isEnabled must be set before init is called, whether directly or through
        // onAppForeground. Otherwise no login happens.
        if (isEnabled) {
            ConnectionManager.getInstance().login(appName, appVersion, context, tokenCallback)
        }
    }

    fun getCachedStock(stock: Stock?): Stock {
        val cached = StockDbCache.getInstance().getOrCacheStock(stock)
        // An entry that comes back from the cache without an exchange is filled from the passed
        // stock, but only when that stock has an exchange. In this branch the stock must be
        // non-null.
        if (TextUtils.isEmpty(cached.exchange)) {
            if (!TextUtils.isEmpty(stock!!.exchange)) {
                cached.copy(stock)
            }
        }
        return cached
    }

    fun setTestEnvironment(test: Boolean) {
        if (test) {
            ConnectionManager.getInstance().setServer("test.quote-server.example", 9900)
        } else {
            ConnectionManager.getInstance().setServer("quote-server.example", 9900)
        }
        ConnectionManager.getInstance().addMessageListener(QuotePushHandler())
    }

    fun onAppBackground() {
        // The delay is 5 * 60 * 1000 = 300,000 ms.
        handler.postDelayed(refreshRunnable, (5 * 60 * 1000).toLong())
    }

    fun onAppForeground() {
        handler.removeCallbacks(refreshRunnable)
        // canConnect starts true, so the first onAppForeground logs in. It stays false until
        // refreshRunnable runs, so coming back within five minutes skips login. Without a stored
        // appContext nothing is called.
        if (canConnect) {
            canConnect = false
            appContext?.apply { init(this, appName, appVersion) }
        }
    }

    private val tokenCallback = object : RequestCallback {
        override fun onSuccess() {
            // tokenExpireTime starts at 0, so the first successful login always requests a token.
            if (System.currentTimeMillis() > tokenExpireTime) {
                requestToken()
            }
        }

        override fun onError(s: String?) {

        }
    }

    var isEnabled: Boolean = false

    var token: String = ""

    var tokenExpireTime: Long = 0

    private var tokenSubscription: Subscription? = null

    fun requestToken() {
        // Any request still running is cancelled first, so only the latest response can write
        // token.
        tokenSubscription?.unsubscribe()
        val request = QASTokenRequest()
        request.apply {
            AppName = appName
            AppVer = appVersion
            OrgCode = "rh"
            AppType = "android"
        }

        val jqToken = SharedPrefsHelper.getString2(appContext, "JQ", "JQToken")
        // The stored value is used only when it contains "@". The part before the first "@" is
        // sent: "abc@xyz" sends "abc", while "abc" alone sends no token.
        if (jqToken != null && !TextUtils.isEmpty(jqToken)) {
            val tokenShow = jqToken.split("@").toTypedArray()
            if (tokenShow.size > 1)
                request.Token = tokenShow[0]
        }

        tokenSubscription = ApiFactory.getQasApi().fetchToken(request)
                .subscribe(object : Subscriber<QASTokenResponse>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(qasTokenResponse: QASTokenResponse?) {
                        // Only code "0000" is accepted. Any other code, missing QuoteData, or
                        // empty AuthData leaves token and tokenExpireTime unchanged.
                        if (qasTokenResponse == null || qasTokenResponse.Code != "0000") return
                        if (qasTokenResponse.QuoteData == null) {
                            return
                        }
                        val quoteData = qasTokenResponse.QuoteData
                        val authData = quoteData?.AuthData ?: return
                        if (authData.size > 0) {
                            val data = authData[0]
                            token = data.Token
                            // ExpireTime is treated as seconds and only half the lifetime is kept.
                            // For example, 3600 gives an expiry 1,800,000 ms (30 minutes) from
                            // now, so the next login refreshes early.
                            tokenExpireTime = System.currentTimeMillis() + data.ExpireTime * 1000 / 2
                            EventBus.getDefault().post(FlagEvent())
                        }
                    }

                })
    }

    /**
     * This handler is reached only because the init block registers the instance with the default
     * EventBus.
     */
    @Subscribe
    fun onHttpTokenFail(markerEvent: MarkerEvent) {
        requestToken()
    }

    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.getInstance()

        /**
         * The single instance is created when the holder's companion object is first accessed
         * through getInstance.
         */
        class SingletonHolder {
            companion object {
                private val INSTANCE = QuoteManager()
                fun getInstance() = INSTANCE
            }
        }
    }

    /**
     * Registration happens once, because only the singleton instance is created here.
     */
    init {
        EventBus.getDefault().register(this)
    }

}
