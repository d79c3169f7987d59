package com.sina.ggt.httpprovider.data;

/**
 * 直播间消息 (fetchLiveRoomMessages)
 */
public class LiveComment {
}
