/*
 * Carries one list row, made of four identifying strings and seven double figures, and implements
 * Parcelable so the row can travel inside an Android Bundle or Intent. The Parcel constructor and
 * writeToParcel must handle the same eleven values in the same order, strings first and then
 * doubles. CREATOR calls that constructor when a parcel is unpacked. Two helpers classify the
 * exchange string and one pads the symbol; none of them changes state.
 */
package com.sina.ggt.httpprovider.data.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class QuotationAnalysisListModel implements Parcelable {

    public String exchange;
    public String market;
    public String name;
    public String symbol;
    public double lastPrice;
    public double pxChangeRate;
    public double lastCapitalFlow;
    public double mainRatio;
    public double last5CapitalFlow;
    public double last20CapitalFlow;
    public double last60CapitalFlow;

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position in both methods.
     */
    protected QuotationAnalysisListModel(Parcel in) {
        exchange = in.readString();
        market = in.readString();
        name = in.readString();
        symbol = in.readString();
        lastPrice = in.readDouble();
        pxChangeRate = in.readDouble();
        lastCapitalFlow = in.readDouble();
        mainRatio = in.readDouble();
        last5CapitalFlow = in.readDouble();
        last20CapitalFlow = in.readDouble();
        last60CapitalFlow = in.readDouble();
    }

    /**
     * Left-pads only a symbol of exactly four characters with one zero, so "1234" becomes "01234",
     * while "123", "12345" and null are returned unchanged.
     */
    public String changeSymbol() {
        String newSymbol = symbol;
        if (symbol != null && symbol.length() == 4) {
            newSymbol = "0" + symbol;

        }
        return newSymbol;
    }

    /**
     * Matches three spellings without regard to case. A null exchange gives false here and in
     * isUsExchange, because equalsIgnoreCase(null) is false, so both checks can be false at once.
     */
    public boolean isHkExchange() {
        return "HK".equalsIgnoreCase(exchange)
                || "HKEX".equalsIgnoreCase(exchange)
                || "HKSE".equalsIgnoreCase(exchange);
    }

    public boolean isUsExchange() {
        return "US".equalsIgnoreCase(exchange)
                || "NASDAQ".equalsIgnoreCase(exchange)
                || "NYSE".equalsIgnoreCase(exchange)
                || "AMEX".equalsIgnoreCase(exchange);
    }

    public static final Creator<QuotationAnalysisListModel> CREATOR = new Creator<QuotationAnalysisListModel>() {
        @Override
        public QuotationAnalysisListModel createFromParcel(Parcel in) {
            return new QuotationAnalysisListModel(in);
        }

        @Override
        public QuotationAnalysisListModel[] newArray(int size) {
            return new QuotationAnalysisListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exchange);
        dest.writeString(this.market);
        dest.writeString(this.name);
        dest.writeString(this.symbol);
        dest.writeDouble(this.lastPrice);
        dest.writeDouble(this.pxChangeRate);
        dest.writeDouble(this.lastCapitalFlow);
        dest.writeDouble(this.mainRatio);
        dest.writeDouble(this.last5CapitalFlow);
        dest.writeDouble(this.last20CapitalFlow);
        dest.writeDouble(this.last60CapitalFlow);
    }
}
