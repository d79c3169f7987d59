/*
 * Holds one share's title, text, links, image and numeric target type as a mutable object that
 * Android can pass between components as a Parcelable. Constructors build up from title and
 * content. getPlatByType maps the type to a WeChat platform name.
 */
package com.velretro.share.sharesdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortevio.appframework.INoproguard;

public class Share implements Parcelable, INoproguard {
    public String title;
    public String content;
    public String imageUrl;
    public boolean imageWithDowloadCode;
    public String url;
    public int type;
    public String source;
    public boolean immediately;
    public String imagePath;
    public boolean shareMiniProgram = false;
    public String path;


    public Share(String title, String content, String url) {
        this(title, content);
        this.url = url;
    }

    /**
     * Chains through the three-argument constructor, which calls the two-argument one, so all four
     * fields end up set.
     */
    public Share(String title, String content, String url, String imageUrl) {
        this(title, content, url);
        this.imageUrl = imageUrl;
    }

    public Share(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Type 1 maps to WeChat friends and 2 to Moments; any other value, such as 0 or 3, falls back
     * to WeChat friends.
     */
    public static String getPlatByType(int type) {
        switch (type) {
            case 1:
                return Wechat.NAME;
            case 2:
                return WechatMoments.NAME;
            default:
                return Wechat.NAME;
        }
    }

    public boolean isMiniProgrameShare() {
        return shareMiniProgram;
    }

    public Share withUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor exactly. imageWithDowloadCode, source
        // and shareMiniProgram are not written, so after a round trip they hold false, null and
        // false.
        dest.writeByte(immediately ? (byte) 1 : (byte) 0);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(imagePath);
    }

    protected Share(Parcel in) {
        immediately = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        type = in.readInt();
        path = in.readString();
        imagePath = in.readString();
    }

    public static final Creator<Share> CREATOR = new Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel source) {
            return new Share(source);
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };
}
