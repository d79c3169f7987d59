package com.sina.ggt.httpprovider.data;

/**
 * 用户消息
 */
public class UserMessage {
}
