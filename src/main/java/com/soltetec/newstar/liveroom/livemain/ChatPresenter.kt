/*
 * Binds a new ChatModel and the given chat view into one presenter.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.soltetec.newstar.liveroom.LiveRoomChatView

class ChatPresenter(view: LiveRoomChatView) : SimplePresenter<ChatModel, LiveRoomChatView>(ChatModel(), view)
