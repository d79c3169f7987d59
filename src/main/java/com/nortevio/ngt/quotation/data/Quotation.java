/*
 * Holds one list row of a quotation as public fields and carries it between Android components as
 * a Parcelable. copy overwrites every field from another instance. The parcel constructor must
 * read exactly the sequence writeToParcel writes, so a field added to one must be added to both,
 * and to copy, in the same place.
 */
package com.nortevio.ngt.quotation.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quotation as the lists show it: the name, where it trades, and the latest price and change.
 */
public class Quotation implements Parcelable {

    public enum STATE {
        NORMAL,
        SUSPENDED,
        DELISTED
    }

    public String name;

    public String code;

    public String market;

    public String exchange;

    public String ei;

    public boolean isTop;

    /**
     * Boxed so a missing price can be null; the parcel marks that case with a 0 byte and writes no
     * float.
     */
    public Float now;

    public float upDown;

    public float upDownPercent;

    public STATE state;

    /**
     * market followed by code, e.g. "sh" + "600000".
     */
    public String getMarketCode() {
        // A null market or code shows up as the text "null" in the result, by Java string
        // concatenation.
        return market + code;
    }

    public void copy(Quotation quotation) {
        this.name = quotation.name;
        this.code = quotation.code;
        this.market = quotation.market;
        this.exchange = quotation.exchange;
        this.ei = quotation.ei;
        this.isTop = quotation.isTop;
        this.now = quotation.now;
        this.upDown = quotation.upDown;
        this.upDownPercent = quotation.upDownPercent;
        this.state = quotation.state;
    }

    public Quotation() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Quotation(Parcel in) {
        name = in.readString();
        code = in.readString();
        market = in.readString();
        exchange = in.readString();
        ei = in.readString();
        isTop = in.readByte() != 0;
        // Flag byte 1 means a float follows; 0 means null was written and nothing follows.
        now = in.readByte() == 0 ? null : in.readFloat();
        upDown = in.readFloat();
        upDownPercent = in.readFloat();
        int s = in.readInt();
        // -1 stands for a null state; any other value is an enum ordinal, so reordering STATE
        // changes how a parcelled value reads back.
        state = s < 0 ? null : STATE.values()[s];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeString(exchange);
        dest.writeString(ei);
        dest.writeByte((byte) (isTop ? 1 : 0));
        if (now == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(now);
        }
        dest.writeFloat(upDown);
        dest.writeFloat(upDownPercent);
        // Writes the ordinal rather than the name, with -1 for null, matching the read in the
        // parcel constructor.
        dest.writeInt(state == null ? -1 : state.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Quotation> CREATOR = new Creator<Quotation>() {
        @Override
        public Quotation createFromParcel(Parcel in) {
            return new Quotation(in);
        }

        @Override
        public Quotation[] newArray(int size) {
            return new Quotation[size];
        }
    };
}
