package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.model.BaseModel

/**
 * Model for the chat presenter. The chat loads nothing of its own; messages come in through
 * the room's presenter.
 */
class ChatModel : BaseModel
