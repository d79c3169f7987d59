package com.soltetec.newstar.liveroom

import com.nortevio.mvp.framework.view.BaseView

/**
 * The chat list's view for its presenter; the list itself is driven through ChatListDelegate.
 */
interface LiveRoomChatView : BaseView
