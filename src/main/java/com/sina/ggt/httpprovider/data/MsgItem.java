package com.sina.ggt.httpprovider.data;

/**
 * 推送消息 (getNotificationList)。ext 为消息附带的跳转信息。
 */
public class MsgItem {
    /**
     * Null when the message JSON has no ext, so check it before reading url.
     */
    public Ext ext;

    public static class Ext {
        public String id;
        public String url;
        public String imageUrl;
    }
}
