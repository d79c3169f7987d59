package com.soltetec.newstar.liveroom.event

/**
 * 点击直播间时发送的事件
 */
class RoomClickEvent
