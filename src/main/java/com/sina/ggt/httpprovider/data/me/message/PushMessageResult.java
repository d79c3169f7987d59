/*
 * Gson-mapped message response: isSuccess checks the code, and data holds a list of
 * PushMessageBean. Each bean picks the text to show through getContent, which tries a non-empty
 * PushOrderMsg content first, then a non-empty PushNotifyMessage content, then its own
 * messageContent. showFullContent reports whether either nested message object is present.
 */
package com.sina.ggt.httpprovider.data.me.message;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushMessageResult {

    public int    code;
    public String currentTime;
    public String total;
    public String msg;
    @SerializedName("data")
    public List<PushMessageBean> data;

    public boolean isSuccess() {
        return code == 1;
    }

    public static class PushMessageBean {

        public String messageId;
        public String id;
        public long   createTime;
        public String createUser;
        public String username;
        public int dataType;
        public String messageTitle;
        public String messageContent;
        public String readStatus;
        public String msgType;
        public Ext ext;

        /**
         * With ext null it returns messageContent at once; for example, warningMessage content ""
         * and notifiMessage content "filled" yield "filled". If both are null or empty
         * (TextUtils.isEmpty covers both cases), it falls back to messageContent, which may itself
         * be null.
         */
        public String getContent(){
            if (ext == null){
                return messageContent;
            }
            PushOrderMsg warningMessage = ext.warningMessage;
            if (warningMessage != null && ! TextUtils.isEmpty(warningMessage.getContent())){
                return ext.warningMessage.getContent();
            }
            PushNotifyMessage notifiMessage = ext.notifiMessage;
            if (notifiMessage != null && ! TextUtils.isEmpty(notifiMessage.content)){
                return ext.notifiMessage.content;
            }
            return messageContent;
        }

        /**
         * Checks only that a nested message object exists, not its text, so this can be true while
         * getContent still falls back to messageContent.
         */
        public boolean showFullContent(){
            return ext != null && (ext.warningMessage != null || ext.notifiMessage != null);
        }

        public static class Ext {
            public Quotation quotation;
            public PushOrderMsg warningMessage;
            public PushNotifyMessage notifiMessage;
            public String template_id;
            public String imageUrl;
            public String reference;
            public String url;
            public String id;
            public String page;
            public String orderNo;
            public int status;

        }

    }


    public static class Quotation{

        public String sid;
        public String name;
        public String exchangeId;
        public String marketId;
    }
}
