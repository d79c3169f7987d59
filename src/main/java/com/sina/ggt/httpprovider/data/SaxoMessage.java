package com.sina.ggt.httpprovider.data;

/**
 * 盛宝消息 (getSaxoMessageList)
 */
public class SaxoMessage {
}
