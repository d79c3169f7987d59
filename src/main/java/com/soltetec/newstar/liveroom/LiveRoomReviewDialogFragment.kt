/*
 * Shows a dialog listing recommended videos for one period and opens a live room when an item is
 * tapped. On view creation it reads the "period_no" argument, builds the adapter, then starts the
 * request. Results arrive on the main thread and replace the adapter's data. The one subscription
 * field is cancelled before each new request and on pause, so at most one request is active.
 */
package com.soltetec.newstar.liveroom

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soltetec.newstar.liveroom.adapter.LiveRoomReviewAdapter
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.sina.ggt.httpprovider.data.RecommendVideoInfo
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LiveRoomReviewDialogFragment : DialogFragment() {
    private var subscription: Subscription? = null
    private var periodNo: String? = null

    /**
     * Assigned in setupRecyclerView, which must run before loadReviewData because onNext writes to
     * it.
     */
    private lateinit var adapter: LiveRoomReviewAdapter

    private fun loadReviewData() {
        unsubscribeSafely(subscription)
        subscription = LiveApiHolder.liveApi
                .fetchRecommendVideos(301, periodNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<Result<List<RecommendVideoInfo>>>() {
                    override fun onNext(result: Result<List<RecommendVideoInfo>>) {
                        // A null or empty result keeps whatever list is already shown.
                        if (!result.data.isNullOrEmpty()) {
                            adapter.setNewData(result.data)
                        }
                    }
                })
    }

    private fun setupRecyclerView() {
        adapter = LiveRoomReviewAdapter()
        // The view exists here because this is only called from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.review_list).adapter = adapter
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            val video = adapter.data[position] as RecommendVideoInfo
            context?.startActivity(PopularLiveRoomActivity.createIntent(
                    context!!,
                    "",
                    video.roomNo,
                    video.periodNo
            ))
        }
    }

    private fun unsubscribeSafely(subscription: Subscription?) {
        // A null or already-cancelled subscription is left alone, so repeated calls do nothing.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fully transparent colour, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        return inflater.inflate(R.layout.fragment_live_room_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        periodNo = arguments?.getString("period_no")

        setupRecyclerView()
        // The adapter must be set up first.
        loadReviewData()
    }

    override fun onPause() {
        super.onPause()
        unsubscribeSafely(subscription)
    }
}
