/*
 * Holds a Getui pass-through payload as Gson parses it in PushIntentService, where JSON keys map
 * onto these public fields by name. title and body become the notification text. customFields
 * carries routing and tracking data: its url is parsed into a navigation route, and its id and
 * dataType become sensor extras and tracking parameters.
 */
package com.mt.trader.app.provider.getui;

import android.text.TextUtils;

import com.mt.trader.app.provider.data.INoproguard;
import com.sina.ggt.httpprovider.data.me.message.PushNotifyMessage;
import com.sina.ggt.httpprovider.data.me.message.PushOrderMsg;

public class GetuiMessage implements INoproguard {

    public String body;
    public CustomFieldsBean customFields;
    public String sound;
    public String title;

    public String getBody() {
        return body;
    }

    /**
     * True only when customFields exists and its url is neither null nor empty, meaning the
     * message carries a route to open.
     */
    public boolean isValid() {
        return customFields != null && !TextUtils.isEmpty(customFields.url);
    }

    public CustomFieldsBean getCustomFields() {
        return customFields;
    }

    public String getSound() {
        return sound;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCustomFields(CustomFieldsBean customFields) {
        this.customFields = customFields;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Object for the payload's customFields key; fields missing from the JSON stay null, or zero
     * for the int fields dataType, status and courseType.
     */
    public static class CustomFieldsBean implements INoproguard {
        public String id;
        public String roomId;
        public int dataType;
        public String url;

        public String exchangeCode;
        public String orderNo;
        public String productCode;
        public String secType;
        public int status;
        public String productName;
        public String messageType;

        public String roomName;
        public int courseType;
        public String periodNo;

        public String titleId;
        public String ipoId;
        public String reference;

        //报价
        public Quotation quotation;

        public PushOrderMsg warningMessage;
        public PushNotifyMessage notifiMessage;

        public String getId() {
            return id;
        }

        public int getDataType() {
            return dataType;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * Quote object referenced by CustomFieldsBean.quotation and filled by field name in the same
     * way.
     */
    public static class Quotation implements INoproguard {
        public String exchangeId;
        public String marketId;
        public String sid;
        public String name;
    }


}
