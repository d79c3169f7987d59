package com.sina.ggt.httpprovider.data;

/**
 * 直播间在线人数 (joinLiveRoom / leaveLiveRoom / fetchRoomOnlineNum)
 */
public class OnlineNum {
}
