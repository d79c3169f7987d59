package com.mt.trader.app.module.newlive.comments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trader.app.R
import com.mt.trader.app.events.LiveCommentEvent
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity
import com.mt.trader.app.module.live.util.IndexUtils
import com.mt.trader.app.module.live.util.ListScrollHelper
import com.mt.trader.app.support.widget.UnreadMessagePopup
import com.mt.trader.app.support.widget.picture.MultiPictureDialog
import com.soltetec.newstar.liveroom.message.LiveCommentItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_live_trade_plan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TradePlanFragment :
    BaseVMFragment<TradePLanModel>(), UnreadMessagePopup.OnPopupClickListener,
    CommentNewAdapter.ImagePreviewListener {

    private var periodNo: String? = null
    private var roomNo: String? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_trade_plan
    }


    private var adapter: CommentNewAdapter? = null
    private var popupWindow: UnreadMessagePopup? = null
    private var sequenceNo: Long = 0
    private var unreadCount = 0

    /**
     * The body runs after pending layout. By then the view may be gone, hence the checks.
     */
    private fun scrollToBottom() {
        rv_list.post {
            if (isDetached || rv_list == null) {
                return@post
            }
            // The !! requires setupList to have created the adapter. An empty list stops at the
            // next check.
            val position = adapter?.itemCount!! - 1
            if (position < 0) {
                return@post
            }
            rv_list.scrollToPosition(position)
            // scrollToPosition only brings the last row into view. 200 ms later an extra 1000px
            // scroll shows the bottom of a tall last row.
            rv_list.postDelayed({
                if (isDetached || rv_list == null) {
                    return@postDelayed
                }
                rv_list.scrollBy(0, 1000)
            }, 200)
        }
    }

    fun setupList() {
        adapter = CommentNewAdapter(false,false)
        adapter?.setImageListener(this)
        rv_list.adapter = adapter
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setRefreshHeader(HeaderRefreshView(activity))
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (ListScrollHelper.isNearBottom(rv_list)) { //滑倒最底部了，未读置为0，隐藏泡泡
                    unreadCount = 0
                    if (popupWindow != null && popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
            }
        })

        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Each refresh pulls the page before sequenceNo, which is taken from the first
                // comment of the previous batch.
                viewModel?.loadComments(roomNo, periodNo, sequenceNo)
            }
        })
    }

    private var placeholderComment: NewLiveComment? = null
    /**
     * The placeholder is added once per fragment, because placeholderComment stays set. It copies
     * periodNo from the first comment when one exists.
     */
    private fun addPlaceholderComment() {
        if (placeholderComment == null) {
            placeholderComment = NewLiveComment()
            if (adapter != null && adapter!!.itemCount > 0) {
                placeholderComment!!.periodNo = adapter!!.getComment(0).periodNo
            }
            adapter!!.addComment(placeholderComment!!)
        }
    }

    /**
     * The popup is created lazily. unreadCount is cleared after each show, so later messages count
     * from zero.
     */
    private fun showNewMessageTip() {
        if (popupWindow == null) {
            popupWindow = UnreadMessagePopup(context)
            popupWindow?.setListener(this)
        }
        ListScrollHelper.showScrollTip(context, requireView(), rv_list, popupWindow, unreadCount)
        unreadCount = 0
    }

    override fun onPopupClick() {
        scrollToBottom()
        unreadCount = 0
    }

    override fun showImagePreview(
        holder: RecyclerView.ViewHolder?,
        fallbackUrl: String?,
        url: String?,
        thumbUrl: String?,
        images: ArrayList<String>?
    ) {
        val picturePreviewDialog = MultiPictureDialog(activity)
        // An empty url, or one that is not in images, opens the first picture.
        picturePreviewDialog.showPictures(images, IndexUtils.indexOfItem(images, url))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessage(event: LiveCommentItem) {
        val comment = event.comment
        // Only teacher plan messages of text, image or voice type are listed. Other comments on
        // the bus are ignored.
        if (comment.messageType.isNotEmpty() && comment.isTeacherComment) {
            if (comment.messageType == NewLiveComment.PLAN_TEXT || comment.messageType == NewLiveComment.PLAN_IMG || comment.messageType == NewLiveComment.PLAN_VOICE) {
                adapter?.addComment(event.comment)
                unreadCount++
                if ((activity as WordLiveRoomActivity).getCurrentTab() == 2
                ) {
                    showNewMessageTip()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteMessageEvent(event: LiveCommentEvent) {
        adapter?.removeComment(event.comment)
    }

    fun observeComments() {
        try {
            // Tied to viewLifecycleOwner, so updates stop with the view. Anything thrown while
            // registering is only logged.
            viewModel?.liveComments!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer {
                if (it != null) {
                    progressContent.showContent()
                    // An empty batch keeps existing rows and leaves sequenceNo unchanged, so the
                    // next refresh repeats the same cursor. The empty state shows only if nothing
                    // is loaded.
                    if (it.isEmpty()) {
                        if (adapter?.itemCount == 0) {
                            progressContent.showEmpty()
                        }
                        refresh_layout.finishRefresh()
                        return@Observer
                    } else {
                        // Older comments go on top.
                        adapter?.prependComments(it)
                        addPlaceholderComment()
                    }
                    refresh_layout.finishRefresh()
                    // Only the first load, when sequenceNo is still 0, jumps to the newest comment
                    // at the bottom.
                    if (sequenceNo == 0L) {
                        //滑动到底部
                        scrollToBottom()
                    }
                    // The batch is non-empty here, so it[0] exists.
                    sequenceNo = it[0].sequenceNo
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
        adapter?.releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws when the same subscriber registers twice. The check covers a recreated
        // view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // These keys must match those written in newInstance.
        periodNo = arguments?.getString("periodNo")
        roomNo = arguments?.getString("roomNo")
        setupList()
        observeComments()
        viewModel?.loadComments(roomNo, periodNo, sequenceNo)
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Shows a tip for messages that arrived while this tab was not current.
        if (unreadCount > 0) {
            showNewMessageTip()
        }
    }

    companion object {
        fun newInstance(roomId: String, periodNo:String): TradePlanFragment {
            val fragment = TradePlanFragment()
            val bundle = Bundle()
            bundle.putString("periodNo", periodNo)
            // roomId is stored under "roomNo".
            bundle.putString("roomNo", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
