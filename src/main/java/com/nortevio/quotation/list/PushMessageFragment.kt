/*
 * Shows a one-line notice bar fetched from the banner API. Tapping the bar opens the banner's full
 * text in a dialog, and the close button hides the bar. showPushMessage reads a cached flag and
 * either fetches through refresh and loadBanners or keeps the bar hidden. loadBanners replaces any
 * earlier request, and its success block stores the last banner of the list, which the tap handler
 * reads later. Closing the bar or getting an empty list writes false to that flag, so
 * showPushMessage keeps the bar hidden until the flag is true again.
 */
package com.nortevio.quotation.list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.quotation.R
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.StandardDialog

import common.data.cache.CacheStore

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PushMessageFragment : ViewDelegate<SimplePresenter<*, *>>() {
    /**
     * PAGE_NAME and TITLE_KEY name the CacheStore entry that holds the show or hide flag, and
     * messageKey and titleKey expose them.
     */
    companion object {
        private val PAGE_NAME = "MESSAGE"
        private val TITLE_KEY = "messageTitleShow"

        val messageKey: String
            get() = PAGE_NAME

        val titleKey: String
            get() = TITLE_KEY
    }
    /**
     * Last item of the latest non-empty banner list; it is null until a load succeeds, and while
     * it is null a tap on the bar does nothing.
     */
    private var banner: BannerData? = null
    /**
     * TextView that shows the banner title; initViews sets isSelected on it.
     */
    private lateinit var viewFlipper: TextView
    private lateinit var deleteButton: ImageView
    /**
     * Stays null if the layout has no such container, and then clicks, visibility changes and
     * showPushMessage all do nothing.
     */
    private var pushContainer: RelativeLayout? = null
    /**
     * Current banner request; it is unsubscribed before each new load and in onDestroy.
     */
    private var subscription: Subscription? = null
    /**
     * Page tag from setSource; "optional" and "quote" pick their own tracking events, and any
     * other value uses the market events.
     */
    private var source: String = ""

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.delegate_quote_main_push_message, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
        viewFlipper.destroyDrawingCache()
    }

    private fun initViews() {
        pushContainer = rootView.findViewById<View>(R.id.ll_push_message_container) as RelativeLayout?
        viewFlipper = rootView.findViewById<View>(R.id.vf_quote_push_message) as TextView
        deleteButton = rootView.findViewById<View>(R.id.iv_delete) as ImageView
        pushContainer?.setOnClickListener {
            banner?.let {
                val dialog = StandardDialog(context)
                // The body is shareDescription, or the title when shareDescription is empty; for
                // example, title "A" with an empty description shows "A" as the body under an
                // empty heading.
                dialog.setText(
                        StandardDialog.StandardDialogInterfaceType.TYPE_TV_CONTENT, when (TextUtils.isEmpty(banner?.shareDescription)) {
                    true -> it.title
                    false -> it.shareDescription
                })
                dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "我知道了")
                // The heading shows the title only when both the title and the description are
                // non-empty, so the title never appears twice.
                dialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, when (TextUtils.isEmpty(banner?.title) || TextUtils.isEmpty(banner?.shareDescription)) {
                    true -> ""
                    false -> it.title
                })

                dialog.setOnClickListener(
                        PushDialogClickListener(dialog)
                )
                dialog.show()
                // Reports the detail tap under an event name chosen by source.
                if(source.equals("optional")) {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_optional_notice")
                            .withParam("type","detail")
                            .track()
                }else if (source == "quote") {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("clicke_stockpage_notic")
                            .withParam("type", "detail")
                            .track()
                }else {
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_market_notice")
                            .withParam("type", "detail")
                            .track()
                }
            }
        }
        deleteButton.setOnClickListener {
            pushContainer?.visibility = View.GONE
            // Persists false under this page's flag, so the next showPushMessage call hides the
            // bar.
            CacheStore.setLocalTitle(rootView.context, messageKey, titleKey, false)
            // Only the optional and quote sources report the close; other sources send no event.
            if ("optional" == source){
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_optional_notice")
                        .withParam("type","close")
                        .track()
            }else if (source == "quote"){
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_market_notice")
                        .withParam("type","close")
                        .track()
            }
        }
        viewFlipper.run {
            this.isSelected = true
        }
    }

    private fun loadBanners(count: Int) {
        // Cancels any request still in flight, so an older response cannot overwrite a newer
        // banner.
        subscription?.unsubscribe()
        // count is forwarded to getBannerList with fixed query strings, and results are observed
        // on the main thread.
        val observable = HttpApiFactory.getBannerApi().getBannerList("NOW", "BANNER", BannerMananger.getApplicationCode(), "SHOWN", "flzq.hqgg", count,
                "ASC", "sort").observeOn(AndroidSchedulers.mainThread())

        val callbacks = ResultCallbacks<BannerResult?>()
        callbacks.onSuccess {
            // A null result, null data or an empty list means there is nothing to show, and it
            // also clears the stored flag.
            when (it?.data == null || it.data.list.isNullOrEmpty()) {
                true -> {
                    CacheStore.setLocalTitle(rootView.context, messageKey, titleKey, false)
                    pushContainer?.visibility = View.GONE
                }
                false -> {
                    // Takes the last element; for example, a list of three banners shows the
                    // third.
                    banner = it!!.data.list[it.data.list.size - 1]
                    viewFlipper.run {
                        this.text = banner?.title
                    }
                    pushContainer?.visibility = View.VISIBLE
                }
            }
        }
        // Subscribes on the io scheduler only when callbacks.loading is set, and adds a second
        // main-thread observeOn only when callbacks.enabled is set.
        var sub = if (callbacks.loading) observable.subscribeOn(Schedulers.io())
        else observable
        sub = if (callbacks.enabled) sub.observeOn(AndroidSchedulers.mainThread()) else sub
        // PushMessageSubscriber hands each result to the success block above.
        subscription = sub.subscribe(PushMessageSubscriber(callbacks))
    }

    fun refresh(count: Int) {
        loadBanners(count)
    }

    fun setSource(source: String) {
        this.source = source
    }

    /**
     * Calls super.onResume directly; nothing else happens until initViews has found the container.
     */
    fun showPushMessage(count: Int) {
        super.onResume()
        pushContainer?.let {
            when (CacheStore.getLocalTitle(rootView.context, PAGE_NAME, TITLE_KEY)) {
                true -> refresh(count)
                false -> it.visibility = View.GONE
            }
        }
    }
}
