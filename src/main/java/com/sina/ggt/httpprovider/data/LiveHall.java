package com.sina.ggt.httpprovider.data;

/**
 * 直播大厅
 */
public class LiveHall {
}
