package com.sina.ggt.httpprovider.data;

/**
 * 用户发言结果 (userSay)
 */
public class UserChatMessage {
}
