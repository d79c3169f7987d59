package com.soltetec.newstar.liveroom.livemain

import com.soltetec.newstar.liveroom.LiveRoomRepository

/**
 * Model for the room's author presenter: the author and follow requests of LiveRoomRepository.
 */
class AuthorModel : LiveRoomRepository()
