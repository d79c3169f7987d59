/*
 * Gson-mapped response with a status code, currentTime, an int total, msg and a data list of
 * PushMessageBean records.
 */
package com.sina.ggt.httpprovider.data.me.message;

import com.google.gson.annotations.SerializedName;
import com.sina.ggt.httpprovider.data.MsgItem;

import java.util.List;

public class PushMessageNotReadResult {

    public int code;
    public String currentTime;
    public int total;
    public String msg;
    @SerializedName("data")
    public List<PushMessageBean> data;

    /**
     * Counts as success only when code is exactly 1, so any other value, including the default 0
     * for a missing code, is treated as failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public static class PushMessageBean {
        public String messageId;
        public String username;
        public String messageTitle;
        public String messageContent;
        public long    createTime;
        public String    readStatus;
        public long dataType;
        public long msgType;
        public String datas;
        public MsgItem.Ext ext;

        public static class Ext {

            public String id;
            public String url;

        }
    }
}
