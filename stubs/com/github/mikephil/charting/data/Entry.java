/* Stand-in for MPAndroidChart (com.github.mikephil.charting): one x/y point; this build also carries an arrow flag. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Entry extends BaseEntry implements Parcelable {

    private float x = 0f;

    /** Set by the chart code to tell whether the label arrow of this point points up. */
    public boolean arrwoUp;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public Entry(float x, float y, Object data) {
        super(y, data);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon) {
        super(y, icon);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon, Object data) {
        super(y, icon);
        this.x = x;
        setData(data);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public Entry copy() {
        Entry e = new Entry(x, getY(), getData());
        e.arrwoUp = arrwoUp;
        return e;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }

    protected Entry(Parcel in) {
        this.x = in.readFloat();
        setY(in.readFloat());
        this.arrwoUp = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Keeps x, y and the arrow flag; the attached data object is not parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.getY());
        dest.writeInt(arrwoUp ? 1 : 0);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        public Entry createFromParcel(Parcel source) {
            return new Entry(source);
        }

        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
