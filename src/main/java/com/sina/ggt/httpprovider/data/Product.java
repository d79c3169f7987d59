/*
 * Holds one position as strings plus an optional Stock, and can be passed between Android
 * components as a Parcelable or copied with clone. writeToParcel and the Parcel constructor move
 * all 25 string fields in one fixed order and then the Stock as a nested Parcelable. CREATOR
 * rebuilds instances from that stream. getContract_unit and getDisPlayCode normalize raw values,
 * and the isXxExchange checks classify the exchange and market strings.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorneza.data.Stock;

public class Product implements Parcelable, Cloneable {
    private String exchange;
    private String symbol;
    private String name_en;
    private String market;
    private String price;
    private String qty;
    private String avg_cost;
    private String mkt_value;
    private String avail_sell_qty;
    private String name;
    private String avg_cost_usd;
    private String price_usd;
    private String mkt_value_usd;
    private String hold_profit_loss_usd;
    private String loan_percent;
    private String margin_value;
    private String level;
    private String ei;
    private String ccy;
    private String rate;
    private String asset_type;
    /**
     * The only field that is not a string. It is parcelled last with writeParcelable, and clone
     * shares it rather than copying it.
     */
    private Stock stock;
    private String contract_unit;//标的物乘数
    private String future_type;
    private String derivative_type;
    private String is_etf;


    /**
     * Leaves every field null until the setters are called.
     */
    public Product() {

    }

    public String getAsset_type() {
        return asset_type;
    }

    public String getAvail_sell_qty() {
        return avail_sell_qty;
    }

    public String getAvg_cost() {
        return avg_cost;
    }

    public String getAvg_cost_usd() {
        return avg_cost_usd;
    }

    public String getCcy() {
        return ccy;
    }

    /**
     * Same fallback as in Order: null, "", "0.5" or "-3" give "1", and "10" gives "10", because
     * isDigitsOnly rejects '.' and '-'.
     */
    public String getContract_unit() {
        if (TextUtils.isEmpty(contract_unit) || !TextUtils.isDigitsOnly(contract_unit)) {
            return "1";
        }
        return contract_unit;
    }

    public String getDerivative_type() {
        return derivative_type;
    }

    /**
     * startsWith is case-sensitive, so "HK", "HKEX" and "HKSE" all pad while "hk" does not. A null
     * exchange returns symbol unchanged. Example: exchange "HKEX" with "0700" gives "00700".
     * symbol must be non-null whenever exchange starts with "HK".
     */
    public String getDisPlayCode() {
        if (null != exchange && exchange.startsWith("HK") && symbol.length() == 4) {
            return "0" + symbol;
        } else {
            return symbol;
        }
    }

    public String getEi() {
        return ei;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFuture_type() {
        return future_type;
    }

    public String getHold_profit_loss_usd() {
        return hold_profit_loss_usd;
    }

    public String getIs_etf() {
        return is_etf;
    }

    public String getLevel() {
        return level;
    }

    public String getLoan_percent() {
        return loan_percent;
    }

    public String getMargin_value() {
        return margin_value;
    }

    public String getMarket() {
        return market;
    }

    public String getMkt_value() {
        return mkt_value;
    }

    public String getMkt_value_usd() {
        return mkt_value_usd;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_usd() {
        return price_usd;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public Stock getStock() {
        return stock;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * market "COMEX" or exchange "FU", ignoring case. Either field alone is enough.
     */
    public boolean isFuExchange() {
        return "COMEX".equalsIgnoreCase(market) || "FU".equalsIgnoreCase(exchange);
    }

    public boolean isHkExchange() {
        return "HK".equalsIgnoreCase(exchange) || "HKEX".equalsIgnoreCase(exchange) || "HKSE".equalsIgnoreCase(exchange);
    }

    /**
     * Matches "SZA" or "SHA" ignoring case, so a plain "SZ" or "SH" returns false here.
     */
    public boolean isHsExchange() {
        return "SZA".equalsIgnoreCase(exchange) || "SHA".equalsIgnoreCase(exchange);
    }

    public boolean isUsExchange() {
        return "US".equalsIgnoreCase(exchange);
    }

    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }

    public void setAvail_sell_qty(String avail_sell_qty) {
        this.avail_sell_qty = avail_sell_qty;
    }

    public void setAvg_cost(String avg_cost) {
        this.avg_cost = avg_cost;
    }

    public void setAvg_cost_usd(String avg_cost_usd) {
        this.avg_cost_usd = avg_cost_usd;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setContract_unit(String contract_unit) {
        this.contract_unit = contract_unit;
    }

    public void setDerivative_type(String derivative_type) {
        this.derivative_type = derivative_type;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setFuture_type(String future_type) {
        this.future_type = future_type;
    }

    public void setHold_profit_loss_usd(String hold_profit_loss_usd) {
        this.hold_profit_loss_usd = hold_profit_loss_usd;
    }

    public void setIs_etf(String is_etf) {
        this.is_etf = is_etf;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLoan_percent(String loan_percent) {
        this.loan_percent = loan_percent;
    }

    public void setMargin_value(String margin_value) {
        this.margin_value = margin_value;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMkt_value(String mkt_value) {
        this.mkt_value = mkt_value;
    }

    public void setMkt_value_usd(String mkt_value_usd) {
        this.mkt_value_usd = mkt_value_usd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_usd(String price_usd) {
        this.price_usd = price_usd;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The write sequence must match Product(Parcel) one to one. contract_unit, future_type,
     * derivative_type and is_etf are written after asset_type and before the stock.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exchange);
        dest.writeString(this.symbol);
        dest.writeString(this.name_en);
        dest.writeString(this.market);
        dest.writeString(this.price);
        dest.writeString(this.qty);
        dest.writeString(this.avg_cost);
        dest.writeString(this.mkt_value);
        dest.writeString(this.avail_sell_qty);
        dest.writeString(this.name);
        dest.writeString(this.avg_cost_usd);
        dest.writeString(this.price_usd);
        dest.writeString(this.mkt_value_usd);
        dest.writeString(this.hold_profit_loss_usd);
        dest.writeString(this.loan_percent);
        dest.writeString(this.margin_value);
        dest.writeString(this.level);
        dest.writeString(this.ei);
        dest.writeString(this.ccy);
        dest.writeString(this.rate);
        dest.writeString(this.asset_type);
        dest.writeString(this.contract_unit);
        dest.writeString(this.future_type);
        dest.writeString(this.derivative_type);
        dest.writeString(this.is_etf);
        // A null stock is written as a null marker, and readParcelable returns null for it, so a
        // Product without a Stock survives the round trip.
        dest.writeParcelable(this.stock, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Inserting, removing or reordering a field
     * on only one side shifts every later string into the wrong field without any error, and the
     * Stock read at the end would then fail.
     */
    protected Product(Parcel in) {
        this.exchange = in.readString();
        this.symbol = in.readString();
        this.name_en = in.readString();
        this.market = in.readString();
        this.price = in.readString();
        this.qty = in.readString();
        this.avg_cost = in.readString();
        this.mkt_value = in.readString();
        this.avail_sell_qty = in.readString();
        this.name = in.readString();
        this.avg_cost_usd = in.readString();
        this.price_usd = in.readString();
        this.mkt_value_usd = in.readString();
        this.hold_profit_loss_usd = in.readString();
        this.loan_percent = in.readString();
        this.margin_value = in.readString();
        this.level = in.readString();
        this.ei = in.readString();
        this.ccy = in.readString();
        this.rate = in.readString();
        this.asset_type = in.readString();
        this.contract_unit = in.readString();
        this.future_type = in.readString();
        this.derivative_type = in.readString();
        this.is_etf = in.readString();
        // The Stock class loader lets readParcelable find Stock's CREATOR when the default loader
        // cannot see app classes.
        this.stock = in.readParcelable(Stock.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild Products. newArray returns an
     * array of nulls for typed-array unparcelling.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };


    /**
     * Object.clone makes a shallow copy. The strings are immutable, so sharing them is harmless,
     * but the Stock object is shared, and changing it through the clone also changes the original.
     * Because the class implements Cloneable, super.clone does not throw, and the catch only
     * satisfies the checked exception.
     */
    @Override
    public Product clone() {
        try {
            return (Product) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

    }
}
