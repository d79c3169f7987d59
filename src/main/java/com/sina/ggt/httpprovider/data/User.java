/*
 * Holds a user account filled from JSON by Gson, where @Expose decides what a Gson that honors it
 * reads and writes. Fields marked serialize = false are read in but left out when such a Gson
 * writes the object, and fields without @Expose are skipped in both directions. A few helpers
 * derive values from the loaded fields: the email from the attachment, a phone-or-WeChat
 * identifier, and a trade account chosen by position or by accountType.
 */
package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.ggt.httpprovider.data.enums.Sex;

import java.util.List;

public class User {

    @Expose
    public String uid;
    /**
     * Gson reads either the nickname or the nickName key into this field and always writes it back
     * as nickname.
     */
    @Expose
    @SerializedName(value = "nickname", alternate = "nickName")
    public String nickname;
    @Expose
    public String phone;
    @Expose
    public String eduUid;
    @Expose
    public String eduToken;
    @Expose
    public String openId;
    @Expose
    public String weiboId;
    @Expose(serialize = false)
    public String wechatId;
    @Expose(serialize = false)
    public String unionid;
    @Expose(serialize = false)
    public String token;
    @Expose
    public long createTime;
    @Expose(serialize = false)
    public String source;
    @Expose
    public long serviceId;//员工客服id
    @Expose(serialize = false)
    public String areaCode;
    @Expose(serialize = false)
    public int userType;
    @Expose(serialize = false)
    public String platform;
    @Expose(serialize = false)
    public String headImage;//用户头像
    @Expose(serialize = false)
    public String grade;//等级
    @Expose
    public String createdAt;
    @Expose
    public String status;
    @Expose
    public String updatedAt;
    @Expose(serialize = false)
    public String group;
    public List<TradeAccount> tradeAccount;
    public AccountInfo accountInfo;
    @Expose
    public boolean hasRecognise;
    @Expose(serialize = false)
    public String username;
    @Expose
    public boolean hasRiskAssessment;
    public Attachment attachment;
    @Expose(serialize = false)
    public long id;
    @Expose
    public Sex gender;
    @Expose(serialize = false)
    public String brokerCode;
    @Expose(serialize = false)
    public String email;
    @Expose(serialize = false)
    public int channelId;
    @Expose
    public int followChange;
    @Expose
    public String md5Phone;
    @Expose
    public String roomToken;
    @Expose
    public String activityId;//用户视频详情时  视频归属得活动id

    public static class TradeAccount {
        @Expose
        public int accountType;
        @Expose
        public String cardNo;
        @Expose
        public String account;
        @Expose
        public String openMarket;
    }

    static class AccountInfo {
        public String cusUid;
        public String status;
        public String account;
    }

    public static class Attachment {
        public String authorCode;
        public String investWechat;
        public String businessType;
        @Expose
        public String email;
    }

    /**
     * Returns null when there is no attachment, rather than throwing.
     */
    public String getEmail() {
        return attachment == null ? null : attachment.email;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so wechatId is returned in both
     * cases, and it may itself be null.
     */
    public String getPhoneOrWechatId() {
        return TextUtils.isEmpty(md5Phone) ? wechatId : md5Phone;
    }

    /**
     * Treats the first entry as the current account. Returns null for a null or empty list.
     */
    public TradeAccount getCurrentTradeAcc() {
        if (tradeAccount == null || tradeAccount.size() == 0) {
            return null;
        }
        return tradeAccount.get(0);
    }

    /**
     * Linear scan returning the first entry whose accountType matches, so with duplicate types the
     * earlier entry wins. Returns null if nothing matches or the list is null or empty.
     */
    public TradeAccount getTradeAcc(int accountType) {
        if (tradeAccount == null || tradeAccount.size() == 0) {
            return null;
        }
        for (TradeAccount account : tradeAccount) {
            if (account.accountType == accountType) {
                return account;
            }
        }
        return null;
    }

}
