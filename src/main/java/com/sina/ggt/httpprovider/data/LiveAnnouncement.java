package com.sina.ggt.httpprovider.data;

/**
 * 直播公告 (fetchLiveAnnouncement)
 */
public class LiveAnnouncement {
}
