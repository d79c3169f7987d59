package com.lorneza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sector or industry whose instruments are listed through QuoteRequests. upDown, when set, is
 * the sort order as a number.
 */
public class Industry implements Parcelable {

    public String name;

    public String symbol;

    public String market;

    public String exchange;

    public String upDown;

    public String sortField;

    public Industry() {
    }

    protected Industry(Parcel in) {
        name = in.readString();
        symbol = in.readString();
        market = in.readString();
        exchange = in.readString();
        upDown = in.readString();
        sortField = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(symbol);
        dest.writeString(market);
        dest.writeString(exchange);
        dest.writeString(upDown);
        dest.writeString(sortField);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel in) {
            return new Industry(in);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getSortField() {
        return sortField;
    }

    /**
     * The industry of a plate: its instruments are listed under the plate's symbol in the plate's
     * market, and take the plate's exchange. sortDesc true sorts falling first ("1"), false rising
     * first ("0"), null leaves the list unsorted.
     */
    public static Industry buildIndustry(Stock plate, Boolean sortDesc) {
        Industry industry = new Industry();
        if (plate != null) {
            industry.name = plate.symbol;
            industry.symbol = plate.symbol;
            industry.market = plate.market;
            industry.exchange = plate.exchange;
        }
        if (sortDesc != null) {
            industry.upDown = sortDesc ? "1" : "0";
        }
        return industry;
    }
}
