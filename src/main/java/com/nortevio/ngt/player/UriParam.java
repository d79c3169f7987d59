/*
 * Carries a video's address and metadata between components as a Parcelable, such as in the
 * uri_param extra that PIPService reads. writeToParcel and the Parcel constructor must handle the
 * fields in the same order with matching types, since Parcel data holds no field names; CREATOR
 * rebuilds instances through that constructor.
 */
package com.nortevio.ngt.player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class UriParam implements Parcelable {
    public boolean isLive;
    public String uri;
    public String title;
    public String sourceUrl;
    public UUID uuid;
    public String name;
    public String[] tags;
    public Bundle extras;


    /**
     * Sets only uri; isLive stays false and every other field stays null.
     */
    public static UriParam fromUri(String uri) {
        UriParam uriParam = new UriParam();
        uriParam.uri = uri;
        return uriParam;
    }

    public UriParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.sourceUrl);
        // UUID goes through Java serialization; a null uuid is written and read back as null.
        dest.writeSerializable(this.uuid);
        dest.writeString(this.name);
        dest.writeStringArray(this.tags);
        dest.writeBundle(this.extras);
    }

    protected UriParam(Parcel in) {
        this.isLive = in.readByte() != 0;
        this.uri = in.readString();
        this.title = in.readString();
        this.sourceUrl = in.readString();
        this.uuid = (UUID) in.readSerializable();
        this.name = in.readString();
        this.tags = in.createStringArray();
        this.extras = in.readBundle();
    }

    public static final Parcelable.Creator<UriParam> CREATOR = new Parcelable.Creator<UriParam>() {
        @Override
        public UriParam createFromParcel(Parcel source) {
            return new UriParam(source);
        }

        @Override
        public UriParam[] newArray(int size) {
            return new UriParam[size];
        }
    };
}
