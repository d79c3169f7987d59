/*
 * Holds one account's fund allocation figures as strings, with a nested ComexInfo for a contract's
 * margin terms. Every AvailFund getter and setter passes a field straight through. Amounts, ratios
 * and rates stay as text, so callers must parse them and handle null, which every field holds
 * until it is set. The only derived value is ComexInfo's contract unit, which is normalized when
 * read, and toString prints just two fields.
 */
package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

/**
 * 资金分配结果集
 */
public class AvailFund {

    private String avail_cash_hkd;
    private String avail_cash_usd;
    private String avail_cfd_qty;
    private String avail_pp;
    private String avail_sell_qty;
    private String avail_short_qty;
    private String ccy;
    /**
     * This is the only non-string field. It stays null until set, so reading a contract unit
     * through getComex_info().getContract_unit() needs a null check first.
     */
    private ComexInfo comex_info;
    private String derivative;
    private String leverage_ratio;
    private String limit;
    private String loan_percent;
    private String t_plus_0;
    private String total_avail_cash;
    private String total_avail_cash_pp;
    private String total_avail_margin;
    private String total_avail_margin_pp;
    private String total_avail_margin_pp_cfd;
    private String total_cash;
    private String trade_as_cfd;
    private String uic;
    /**
     * Stored as text like every other figure; any conversion between the two cash currencies is
     * left to whoever parses it.
     */
    private String usd_hkd_rate;
    private String used_margin_value;

    public String getAvail_cash_hkd() {
        return avail_cash_hkd;
    }

    public String getAvail_cash_usd() {
        return avail_cash_usd;
    }

    public String getAvail_cfd_qty() {
        return avail_cfd_qty;
    }

    public String getAvail_pp() {
        return avail_pp;
    }

    public String getAvail_sell_qty() {
        return avail_sell_qty;
    }

    public String getAvail_short_qty() {
        return avail_short_qty;
    }

    public String getCcy() {
        return ccy;
    }

    /**
     * Returns the nested object itself, not a copy, so changes made through it are seen by this
     * AvailFund.
     */
    public ComexInfo getComex_info() {
        return comex_info;
    }

    public String getDerivative() {
        return derivative;
    }

    public String getLeverage_ratio() {
        return leverage_ratio;
    }

    public String getLimit() {
        return limit;
    }

    public String getLoan_percent() {
        return loan_percent;
    }

    public String getT_plus_0() {
        return t_plus_0;
    }

    public String getTotal_avail_cash() {
        return total_avail_cash;
    }

    public String getTotal_avail_cash_pp() {
        return total_avail_cash_pp;
    }

    public String getTotal_avail_margin() {
        return total_avail_margin;
    }

    public String getTotal_avail_margin_pp() {
        return total_avail_margin_pp;
    }

    public String getTotal_avail_margin_pp_cfd() {
        return total_avail_margin_pp_cfd;
    }

    public String getTotal_cash() {
        return total_cash;
    }

    public String getTrade_as_cfd() {
        return trade_as_cfd;
    }

    public String getUic() {
        return uic;
    }

    public String getUsd_hkd_rate() {
        return usd_hkd_rate;
    }

    public String getUsed_margin_value() {
        return used_margin_value;
    }

    /**
     * The setters overwrite the field without checks, and passing null clears it.
     */
    public void setAvail_cash_hkd(String avail_cash_hkd) {
        this.avail_cash_hkd = avail_cash_hkd;
    }

    public void setAvail_cash_usd(String avail_cash_usd) {
        this.avail_cash_usd = avail_cash_usd;
    }

    public void setAvail_cfd_qty(String avail_cfd_qty) {
        this.avail_cfd_qty = avail_cfd_qty;
    }

    public void setAvail_pp(String avail_pp) {
        this.avail_pp = avail_pp;
    }

    public void setAvail_sell_qty(String avail_sell_qty) {
        this.avail_sell_qty = avail_sell_qty;
    }

    public void setAvail_short_qty(String avail_short_qty) {
        this.avail_short_qty = avail_short_qty;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setComex_info(ComexInfo comex_info) {
        this.comex_info = comex_info;
    }

    public void setDerivative(String derivative) {
        this.derivative = derivative;
    }

    public void setLeverage_ratio(String leverage_ratio) {
        this.leverage_ratio = leverage_ratio;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLoan_percent(String loan_percent) {
        this.loan_percent = loan_percent;
    }

    public void setT_plus_0(String t_plus_0) {
        this.t_plus_0 = t_plus_0;
    }

    public void setTotal_avail_cash(String total_avail_cash) {
        this.total_avail_cash = total_avail_cash;
    }

    public void setTotal_avail_cash_pp(String total_avail_cash_pp) {
        this.total_avail_cash_pp = total_avail_cash_pp;
    }

    public void setTotal_avail_margin(String total_avail_margin) {
        this.total_avail_margin = total_avail_margin;
    }

    public void setTotal_avail_margin_pp(String total_avail_margin_pp) {
        this.total_avail_margin_pp = total_avail_margin_pp;
    }

    public void setTotal_avail_margin_pp_cfd(String total_avail_margin_pp_cfd) {
        this.total_avail_margin_pp_cfd = total_avail_margin_pp_cfd;
    }

    public void setTotal_cash(String total_cash) {
        this.total_cash = total_cash;
    }

    public void setTrade_as_cfd(String trade_as_cfd) {
        this.trade_as_cfd = trade_as_cfd;
    }

    public void setUic(String uic) {
        this.uic = uic;
    }

    public void setUsd_hkd_rate(String usd_hkd_rate) {
        this.usd_hkd_rate = usd_hkd_rate;
    }

    public void setUsed_margin_value(String used_margin_value) {
        this.used_margin_value = used_margin_value;
    }

    /**
     * Prints only uic and trade_as_cfd, for example AvailFund{ uic='7', trade_as_cfd='N'}. The
     * amounts are left out, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AvailFund{" +
                " uic='" + uic + '\'' +
                ", trade_as_cfd='" + trade_as_cfd + '\'' +
                '}';
    }

    /**
     * Margin terms for one contract. The sample values above show the data's shape: amounts such
     * as initial and maintenance are kept as strings.
     */
    public static class ComexInfo {
        /**
         * contract_unit : 1
         * currency : HKD
         * initial : 2052.75
         * maintenance : 1504.20
         * min_num : 1
         * per_hand : 0.00001
         */

        private String contract_unit;
        private String currency;
        private String initial;
        private String maintenance;
        private String min_num;
        private String per_hand;

        /**
         * Starts contract_unit at 1 so a fresh instance already reads as one unit; the other
         * fields start null.
         */
        public ComexInfo() {
            contract_unit = "1";
        }

        /**
         * Normalizes on read so callers always get a non-empty run of digit characters. Null,
         * empty text or any value with a non-digit character returns 1. For example 10 comes back
         * as is, while 2.5, -3 and 1 000 each return 1 because of the dot, the minus sign or the
         * space.
         */
        public String getContract_unit() {
            if (TextUtils.isEmpty(contract_unit) || !TextUtils.isDigitsOnly(contract_unit))
                return "1";
            return contract_unit;
        }

        public String getCurrency() {
            return currency;
        }

        /**
         * Unlike the contract unit, initial, maintenance, min_num and per_hand come back raw with
         * no fallback, so null or non-numeric text reaches the caller.
         */
        public String getInitial() {
            return initial;
        }

        public String getMaintenance() {
            return maintenance;
        }

        public String getMin_num() {
            return min_num;
        }

        public String getPer_hand() {
            return per_hand;
        }

        /**
         * Stores the value unchecked, so null or text can be kept here; only getContract_unit
         * applies the fallback to 1.
         */
        public void setContract_unit(String contract_unit) {
            this.contract_unit = contract_unit;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setMaintenance(String maintenance) {
            this.maintenance = maintenance;
        }

        public void setMin_num(String min_num) {
            this.min_num = min_num;
        }

        public void setPer_hand(String per_hand) {
            this.per_hand = per_hand;
        }
    }
}
