/*
 * Fetches the visible fund list from the quote list API, handles the response on the main thread
 * and publishes it through fundList, or posts an error page event on the EventBus when the request
 * fails or returns no success. A single subscription field links each load to teardown. Becoming
 * visible ties reloads to the HSGTViewModel refresh event.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundModel
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundResult
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HSGTVisableFundVM : LifecycleViewModel() {

    /**
     * Holds the in-flight request so that a new load or destruction can cancel it.
     */
    private var subscription: Subscription? = null

    val fundList: MutableLiveData<List<HSGTVisableFundModel>?> = MutableLiveData()

    fun loadFundList() {
        // Cancels any earlier request so that an older response cannot overwrite a newer list.
        subscription?.unsubscribe()
        subscription = HttpApiFactory.getQuoteListApi().getHSGTVisableFundList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<GGResult<HSGTVisableFundResult>?>() {
                override fun onNext(result: GGResult<HSGTVisableFundResult>?) {
                    // A null result and a result without the success flag both lead to the same
                    // error page event as a transport failure.
                    if (result != null && result.isSuccess) {
                        fundList.postValue(result.data.list)
                    } else {
                        EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.NBX))
                    }
                }

                override fun onError(exception: ApiException?) {
                    // The super call keeps NBSubscriber's own error handling before the error page
                    // is requested.
                    super.onError(exception)
                    EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.NBX))
                }
            })
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            // Reload the list whenever the parent view model signals a refresh while this page is visible
            ViewModelLookup.createViewModel(owner!!, HSGTViewModel::class.java)?.refreshEvent?.observe(owner!!, Observer<Boolean?> {
                // The refresh can arrive after the page is hidden, so a reload happens only while
                // it is still visible.
                if (isVisible) {
                    loadFundList()
                }
            })
        }
    }

}
