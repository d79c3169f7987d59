package com.soltetec.newstar.liveroom.event

/**
 * 打开悬浮视频的事件: the float window in use closes when another float video opens.
 */
class FloatLiveVideoEvent
