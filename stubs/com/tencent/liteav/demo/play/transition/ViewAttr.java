/* Stand-in for the Tencent player demo UI (com.tencent.liteav.demo.play): a view's position and size, passed between screens. */
package com.tencent.liteav.demo.play.transition;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewAttr implements Parcelable {

    public int x;
    public int y;
    public int width;
    public int height;

    public ViewAttr() {
    }

    protected ViewAttr(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewAttr> CREATOR = new Creator<ViewAttr>() {
        @Override
        public ViewAttr createFromParcel(Parcel in) {
            return new ViewAttr(in);
        }

        @Override
        public ViewAttr[] newArray(int size) {
            return new ViewAttr[size];
        }
    };
}
