/*
 * Holds one update check's result as a Parcelable, so it can travel in the intent extra that
 * UpdateActivity reads.
 */
package com.nortevio.updateapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UpdateAppResult implements Parcelable {
    public String versionName;
    public String description;
    public String downloadUrl;
    public long fileSize;
    public boolean forceUpdate;

    public boolean hasDownloadUrl() {
        // A URL made only of whitespace counts as absent. For example, "  " gives false.
        return downloadUrl != null && !TextUtils.isEmpty(downloadUrl.trim());
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public UpdateAppResult() {}

    public static final Parcelable.Creator<UpdateAppResult> CREATOR = new Parcelable.Creator<UpdateAppResult>() {
        @Override
        public UpdateAppResult createFromParcel(Parcel source) {
            return new UpdateAppResult(source);
        }

        @Override
        public UpdateAppResult[] newArray(int size) {
            return new UpdateAppResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: versionName, description, fileSize,
        // forceUpdate as one byte, then downloadUrl. Changing the order on either side misreads
        // every field after the change.
        dest.writeString(this.versionName);
        dest.writeString(this.description);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.downloadUrl);
    }

    protected UpdateAppResult(Parcel in) {
        this.versionName = in.readString();
        this.description = in.readString();
        this.fileSize = in.readLong();
        this.forceUpdate = in.readByte() != 0;
        this.downloadUrl = in.readString();
    }
}
