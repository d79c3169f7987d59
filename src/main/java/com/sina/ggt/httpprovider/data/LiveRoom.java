package com.sina.ggt.httpprovider.data;

/**
 * 直播间 (fetchLiveRoomBase / fetchLiveRoomDetail)
 */
public class LiveRoom {
}
