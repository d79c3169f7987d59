/*
 * Carries one banner or activity entry and lets it pass between Android components as a
 * Parcelable. equalsLink compares the destination fields of two banners, isNative and isOfficial
 * test guideType against GuideType values, and needCheckLogin reads the needLogin flag.
 * writeToParcel and the Parcel constructor must list the same fields in the same order, because a
 * Parcel is read back by position.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Retrofit的 Banner数据类
 */
public class BannerData implements Parcelable {
    public String activityType;

    public String image;

    public long beginTime;
    public long endTime;
    public String title;
    public String shareDescription; // 分享内容
    public String link;
    public String detailImage;
    public String hiddenStatus;
    public String guideType;
    public String guideContent;
    public String buttonImage; // 分享按钮图标
    public int sort;
    public String updateUser; // 更新人
    public String position;
    public List<String> adviserLabelCodes; // 用户标签
    public int id;
    public long updateTime; // 更新时间
    public String activityStatus;
    public List<Integer> applicationIds; //批量修改icon使用 平台id集合
    public String userType; // 账户状态限制(所有用户或者已开户)
    public String popupFrequency;
    public int needLogin;
    public int skipTime; //display缺省保护期
    public List<Integer> channels; // 渠道集合
    public List<Integer> showPermissions; //是否是白名单用户(0:普通用户，1:白名单用户)

    public BannerData() {
    }


    /**
     * 判断 banner链接是否相同
     */
    public boolean equalsLink(BannerData banner) {
        // Only a non-empty field on this banner is compared. If link is empty here, the other
        // banner's link is ignored, so an empty link against "a" still counts as equal, while "a"
        // against "b" does not. guideContent is checked the same way, and both checks must pass.
        // When both fields here are empty the method returns true without reading banner, so a
        // null argument is dereferenced only when one of them is set.
        boolean isEquals = true;
        if (!TextUtils.isEmpty(link) && !link.equals(banner.link)) {
            isEquals = false;
        }

        if (!TextUtils.isEmpty(guideContent)) {
            if (!guideContent.equals(banner.guideContent)) {
                isEquals = false;
            }
        }
        return isEquals;
    }


    /**
     * 是否是用原生的方式进行跳转
     */
    public boolean isNative() {
        // A null guideType gives false, because equals is called on the GuideType constant's value
        // and not on the field.
        return GuideType.NATIVE.guideType.equals(guideType);
    }

    /**
     * 是否是用公众号的方式进行跳转
     */
    public boolean isOfficial() {
        return GuideType.OFFICIAL_ACCOUNT_NOTIFY.guideType.equals(guideType);
    }


    /**
     * 是否需要检查登录
     */
    public boolean needCheckLogin() {
        // Any non-zero needLogin, negative values included, requires a login check; only exactly 0
        // skips it.
        if (needLogin == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // applicationIds, channels and showPermissions are not written, so a BannerData rebuilt
        // from a Parcel has those three lists null. A new field must be written here and read at
        // the same position in the Parcel constructor.
        dest.writeString(this.activityType);
        dest.writeString(this.image);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.title);
        dest.writeString(this.shareDescription);
        dest.writeString(this.link);
        dest.writeString(this.detailImage);
        dest.writeString(this.hiddenStatus);
        dest.writeString(this.guideType);
        dest.writeString(this.guideContent);
        dest.writeString(this.buttonImage);
        dest.writeInt(this.sort);
        dest.writeString(this.updateUser);
        dest.writeString(this.position);
        dest.writeStringList(this.adviserLabelCodes);
        dest.writeInt(this.id);
        dest.writeLong(this.updateTime);
        dest.writeString(this.activityStatus);
        dest.writeString(this.userType);
        dest.writeString(this.popupFrequency);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.skipTime);
    }

    protected BannerData(Parcel in) {
        this.activityType = in.readString();
        this.image = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.title = in.readString();
        this.shareDescription = in.readString();
        this.link = in.readString();
        this.detailImage = in.readString();
        this.hiddenStatus = in.readString();
        this.guideType = in.readString();
        this.guideContent = in.readString();
        this.buttonImage = in.readString();
        this.sort = in.readInt();
        this.updateUser = in.readString();
        this.position = in.readString();
        // createStringArrayList mirrors writeStringList above and returns null when a null list
        // was written.
        this.adviserLabelCodes = in.createStringArrayList();
        this.id = in.readInt();
        this.updateTime = in.readLong();
        this.activityStatus = in.readString();
        this.userType = in.readString();
        this.popupFrequency = in.readString();
        this.needLogin = in.readInt();
        this.skipTime = in.readInt();
    }

    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel source) {
            return new BannerData(source);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };
}
