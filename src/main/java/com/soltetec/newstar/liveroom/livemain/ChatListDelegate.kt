/*
 * Shows a live room's chat as a RecyclerView list backed by a lazily created ChatListAdapter, and
 * serves as the LiveRoomChatView for its ChatPresenter. onViewCreated binds the list to the
 * adapter. Because chat is lateinit, the methods that scroll it must run after that. Every insert
 * goes to the end of the adapter's data, and message appends also pass the comments to the
 * adapter's image URL bookkeeping.
 */
package com.soltetec.newstar.liveroom.livemain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.soltetec.newstar.liveroom.LiveRoomChatView
import com.soltetec.newstar.liveroom.R
import com.sina.ggt.httpprovider.data.NewLiveComment

class ChatListDelegate(activity: FragmentActivity) : ViewDelegate<ChatPresenter>(), LiveRoomChatView {

    lateinit var chat: RecyclerView
        private set
    private val chatListAdapter by lazy {
        ChatListAdapter()
    }

    /**
     * Appends at the end without scrolling, unlike addMessageAndScroll.
     */
    fun appendMessage(message: NewLiveComment) {
        chatListAdapter.addData(chatListAdapter.data.size, message)
        chatListAdapter.addImageUrl(message)
    }


    fun appendMessages(messages: List<NewLiveComment>) {
        chatListAdapter.addData(messages)
        chatListAdapter.updateImageUrls(messages)
        scrollToLatestIfNotEmpty()
    }

    /**
     * Wraps plain text in a NewLiveComment marked as a system announcement; unlike the message
     * appends, it is not passed to the adapter's image URL methods.
     */
    fun addSystemAnnouncement(message: String) {
        val index = chatListAdapter.data.size
        val comment = NewLiveComment()
        comment.messageType = NewLiveComment.TYPE_SYSTEM_ANNOUNCEMENT
        comment.content = message
        chatListAdapter.addData(index, comment)
        // After the insert, lastIndex is the new item's position; with two earlier items it is 2.
        chat.smoothScrollToPosition(chatListAdapter.data.lastIndex)
    }

    fun addMessageAndScroll(message: NewLiveComment) {
        chatListAdapter.addData(chatListAdapter.data.size, message)
        chatListAdapter.addImageUrl(message)
        chat.smoothScrollToPosition(chatListAdapter.data.lastIndex)
    }

    override fun createPresenter(): ChatPresenter {
        return ChatPresenter(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chat = findViewById(R.id.rv_chat_list) as RecyclerView
        chat.adapter = chatListAdapter
    }

    fun refreshChatList() {
        chatListAdapter.notifyDataSetChanged()
    }

    /**
     * Guards against smoothScrollToPosition(-1), since lastIndex is -1 on an empty list.
     */
    fun scrollToLatestIfNotEmpty() {
        if (chatListAdapter.data.isNotEmpty()) {
            chat.smoothScrollToPosition(chatListAdapter.data.lastIndex)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.live_room_delegate_chat_list, container, false)
    }
}
