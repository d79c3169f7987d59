package com.sina.ggt.httpprovider.data;

/**
 * 首页消息 (getHomeMessageList)
 */
public class HomeMessageData {
}
