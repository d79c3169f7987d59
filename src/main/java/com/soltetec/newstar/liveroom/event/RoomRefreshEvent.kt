package com.soltetec.newstar.liveroom.event

/**
 * 刷新直播间的事件
 */
class RoomRefreshEvent
