/*
 * Carries a route and its string extras between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must read and write the same fields in the same order.
 */
package com.mt.trader.app.provider.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class NuggetNavigationMessage implements Parcelable {

    public RoutePath path;
    public HashMap<String, String> extras;

    public NuggetNavigationMessage() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is sent as its enum ordinal, with -1 standing for null, so the writer and the
        // reader need the same RoutePath declaration order.
        dest.writeInt(this.path == null ? -1 : this.path.ordinal());
        dest.writeSerializable(this.extras);
    }

    protected NuggetNavigationMessage(Parcel in) {
        int tmpPath = in.readInt();
        this.path = tmpPath == -1 ? null : RoutePath.values()[tmpPath];
        // The extras map travels by Java serialization and is cast back to HashMap when it is
        // read.
        this.extras = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<NuggetNavigationMessage> CREATOR =
            new Creator<NuggetNavigationMessage>() {
                @Override
                public NuggetNavigationMessage createFromParcel(Parcel source) {
                    return new NuggetNavigationMessage(source);
                }

                @Override
                public NuggetNavigationMessage[] newArray(int size) {
                    return new NuggetNavigationMessage[size];
                }
            };
}
