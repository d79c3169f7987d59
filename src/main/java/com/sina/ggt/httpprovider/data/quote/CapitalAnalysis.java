/*
 * Groups six nested beans of quote figures into one mutable holder, which only stores references
 * and hands them back through paired getters and setters. Each nested bean keeps private String
 * fields with one getter and setter each. Nothing in the file computes, parses or validates, so
 * numeric-looking values stay text and no total is checked against its parts. The two flow beans
 * start their flow fields at "0.000", capitalMinData starts as an empty list, and every other
 * value starts null.
 */
package com.sina.ggt.httpprovider.data.quote;

import java.util.ArrayList;
import java.util.List;

public class CapitalAnalysis {
    /**
     * Like the other single-bean fields, this starts null, so the matching getter can return null
     * until its setter runs.
     */
    private CapitalDayData capitalDayData;
    private CapitalDistributionData capitalDistributionData;
    /**
     * Starts as an empty ArrayList, so getCapitalMinData returns a non-null list until
     * setCapitalMinData stores something else, null included.
     */
    private List<CapitalMinData> capitalMinData = new ArrayList<>();
    private PerformInfo performInfo;
    private PricePrediction pricePrediction;
    private RatingPrediction ratingPrediction;

    public CapitalDayData getCapitalDayData() {
        return this.capitalDayData;
    }

    public CapitalDistributionData getCapitalDistributionData() {
        return this.capitalDistributionData;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's data.
     */
    public List<CapitalMinData> getCapitalMinData() {
        return this.capitalMinData;
    }

    public PerformInfo getPerformInfo() {
        return this.performInfo;
    }

    public PricePrediction getPricePrediction() {
        return this.pricePrediction;
    }

    public RatingPrediction getRatingPrediction() {
        return this.ratingPrediction;
    }

    public void setCapitalDayData(CapitalDayData capitalDayData) {
        this.capitalDayData = capitalDayData;
    }

    public void setCapitalDistributionData(CapitalDistributionData capitalDistributionData) {
        this.capitalDistributionData = capitalDistributionData;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show through
     * getCapitalMinData; passing null replaces the empty default.
     */
    public void setCapitalMinData(List<CapitalMinData> capitalMinData) {
        this.capitalMinData = capitalMinData;
    }

    public void setPerformInfo(PerformInfo performInfo) {
        this.performInfo = performInfo;
    }

    public void setPricePrediction(PricePrediction pricePrediction) {
        this.pricePrediction = pricePrediction;
    }

    public void setRatingPrediction(RatingPrediction ratingPrediction) {
        this.ratingPrediction = ratingPrediction;
    }


    /**
     * Holds five String values with no defaults, so each getter returns null until its setter
     * runs. Entries such as estimate_high and number_of_estimates stay text, and nothing checks
     * that estimate_low is no greater than estimate_high.
     */
    public static class PricePrediction {
        private String asof_date;
        private String estimate_high;
        private String estimate_low;
        private String estimate_mean;
        private String number_of_estimates;

        /**
         * Spelled asof_date here but as_of_date in RatingPrediction; these are separate fields, so
         * callers must use the getter of the bean they hold.
         */
        public String getAsof_date() {
            return this.asof_date;
        }

        public String getEstimate_high() {
            return this.estimate_high;
        }

        public String getEstimate_low() {
            return this.estimate_low;
        }

        public String getEstimate_mean() {
            return this.estimate_mean;
        }

        public String getNumber_of_estimates() {
            return this.number_of_estimates;
        }

        public void setAsof_date(String asof_date) {
            this.asof_date = asof_date;
        }

        public void setEstimate_high(String estimate_high) {
            this.estimate_high = estimate_high;
        }

        public void setEstimate_low(String estimate_low) {
            this.estimate_low = estimate_low;
        }

        public void setEstimate_mean(String estimate_mean) {
            this.estimate_mean = estimate_mean;
        }

        public void setNumber_of_estimates(String number_of_estimates) {
            this.number_of_estimates = number_of_estimates;
        }
    }

    /**
     * Holds eight String values with no defaults. total is text like the others, and nothing here
     * checks it against buy, hold, sell, out_perform and under_perform.
     */
    public static class RatingPrediction {
        private String as_of_date;
        private String buy;
        private String hold;
        private String mean_label;
        private String out_perform;
        private String sell;
        private String total;
        private String under_perform;

        public String getAs_of_date() {
            return this.as_of_date;
        }

        public String getBuy() {
            return this.buy;
        }

        public String getHold() {
            return this.hold;
        }

        /**
         * Returns mean_label exactly as set; no method derives it from the counts in this bean.
         */
        public String getMean_label() {
            return this.mean_label;
        }

        public String getOut_perform() {
            return this.out_perform;
        }

        public String getSell() {
            return this.sell;
        }

        /**
         * Not computed from the count fields; it reports only what setTotal last stored, or null.
         */
        public String getTotal() {
            return this.total;
        }

        public String getUnder_perform() {
            return this.under_perform;
        }

        public void setAs_of_date(String as_of_date) {
            this.as_of_date = as_of_date;
        }

        public void setBuy(String buy) {
            this.buy = buy;
        }

        public void setHold(String hold) {
            this.hold = hold;
        }

        public void setMean_label(String mean_label) {
            this.mean_label = mean_label;
        }

        public void setOut_perform(String out_perform) {
            this.out_perform = out_perform;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUnder_perform(String under_perform) {
            this.under_perform = under_perform;
        }
    }

    /**
     * Holds twelve String return figures, one per period, each null until its own setter runs.
     * Setting one period never fills another, so callers must handle a mix of set and unset
     * values.
     */
    public static class PerformInfo {
        private String return_fifteen_yr;
        private String return_five_yr;
        private String return_one_day;
        private String return_one_mth;
        private String return_one_week;
        private String return_one_yr;
        private String return_since_inception;
        private String return_six_mth;
        private String return_ten_yr;
        private String return_three_mth;
        private String return_three_yr;
        private String return_twenty_yr;

        public String getReturn_fifteen_yr() {
            return this.return_fifteen_yr;
        }

        public String getReturn_five_yr() {
            return this.return_five_yr;
        }

        public String getReturn_one_day() {
            return this.return_one_day;
        }

        public String getReturn_one_mth() {
            return this.return_one_mth;
        }

        public String getReturn_one_week() {
            return this.return_one_week;
        }

        public String getReturn_one_yr() {
            return this.return_one_yr;
        }

        /**
         * Independent of the fixed-period fields; nothing relates it to return_twenty_yr or any
         * other value.
         */
        public String getReturn_since_inception() {
            return this.return_since_inception;
        }

        public String getReturn_six_mth() {
            return this.return_six_mth;
        }

        public String getReturn_ten_yr() {
            return this.return_ten_yr;
        }

        public String getReturn_three_mth() {
            return this.return_three_mth;
        }

        public String getReturn_three_yr() {
            return this.return_three_yr;
        }

        public String getReturn_twenty_yr() {
            return this.return_twenty_yr;
        }

        public void setReturn_fifteen_yr(String return_fifteen_yr) {
            this.return_fifteen_yr = return_fifteen_yr;
        }

        public void setReturn_five_yr(String return_five_yr) {
            this.return_five_yr = return_five_yr;
        }

        public void setReturn_one_day(String return_one_day) {
            this.return_one_day = return_one_day;
        }

        public void setReturn_one_mth(String return_one_mth) {
            this.return_one_mth = return_one_mth;
        }

        public void setReturn_one_week(String return_one_week) {
            this.return_one_week = return_one_week;
        }

        public void setReturn_one_yr(String return_one_yr) {
            this.return_one_yr = return_one_yr;
        }

        public void setReturn_since_inception(String return_since_inception) {
            this.return_since_inception = return_since_inception;
        }

        public void setReturn_six_mth(String return_six_mth) {
            this.return_six_mth = return_six_mth;
        }

        public void setReturn_ten_yr(String return_ten_yr) {
            this.return_ten_yr = return_ten_yr;
        }

        public void setReturn_three_mth(String return_three_mth) {
            this.return_three_mth = return_three_mth;
        }

        public void setReturn_three_yr(String return_three_yr) {
            this.return_three_yr = return_three_yr;
        }

        public void setReturn_twenty_yr(String return_twenty_yr) {
            this.return_twenty_yr = return_twenty_yr;
        }
    }

    /**
     * One element of the capitalMinData list, with three String fields and no defaults. Nothing in
     * this file sorts the list by Time or TradingDay, so the order is whatever the caller passed
     * to setCapitalMinData.
     */
    public static class CapitalMinData {
        private String FlowTotalCapital;
        private String Time;
        private String TradingDay;

        /**
         * Holds the same-named value as CapitalDistributionData.getFlowTotalCapital, but this one
         * has no "0.000" default and can be null.
         */
        public String getFlowTotalCapital() {
            return this.FlowTotalCapital;
        }

        public String getTime() {
            return this.Time;
        }

        public String getTradingDay() {
            return this.TradingDay;
        }

        public void setFlowTotalCapital(String value) {
            this.FlowTotalCapital = value;
        }

        public void setTime(String value) {
            this.Time = value;
        }

        public void setTradingDay(String value) {
            this.TradingDay = value;
        }
    }

    /**
     * Four String flow fields that start as "0.000", so a fresh instance reports that text instead
     * of null. FlowTotalCapital is stored on its own and is not checked against the sum of
     * FlowBigCapital, FlowMidCapital and FlowLittleCapital.
     */
    public static class CapitalDistributionData {
        /**
         * The default is text, so a caller that parses it gets 0.0 and one that displays it shows
         * three decimals.
         */
        private String FlowBigCapital = "0.000";
        private String FlowLittleCapital = "0.000";
        private String FlowMidCapital = "0.000";
        private String FlowTotalCapital = "0.000";

        public String getFlowBigCapital() {
            return this.FlowBigCapital;
        }

        public String getFlowLittleCapital() {
            return this.FlowLittleCapital;
        }

        public String getFlowMidCapital() {
            return this.FlowMidCapital;
        }

        public String getFlowTotalCapital() {
            return this.FlowTotalCapital;
        }

        public void setFlowBigCapital(String value) {
            this.FlowBigCapital = value;
        }

        public void setFlowLittleCapital(String value) {
            this.FlowLittleCapital = value;
        }

        public void setFlowMidCapital(String value) {
            this.FlowMidCapital = value;
        }

        /**
         * Passing null here replaces the "0.000" default, so getFlowTotalCapital can return null
         * after all.
         */
        public void setFlowTotalCapital(String value) {
            this.FlowTotalCapital = value;
        }
    }

    /**
     * Eight String flow fields, four inflow and four outflow, each starting at "0.000", plus a
     * date that starts null. No method nets inflow against outflow or checks a total against its
     * parts; every value is whatever its setter last stored.
     */
    public static class CapitalDayData {
        private String FlowInBigCapital = "0.000";
        private String FlowInLittleCapital = "0.000";
        private String FlowInMidCapital = "0.000";
        private String FlowInTotalCapital = "0.000";
        private String FlowOutBigCapital = "0.000";
        private String FlowOutLittleCapital = "0.000";
        private String FlowOutMidCapital = "0.000";
        private String FlowOutTotalCapital = "0.000";
        /**
         * Unlike the flow fields, date has no default, so getDate returns null until setDate runs.
         */
        private String date;

        public String getDate() {
            return this.date;
        }

        public String getFlowInBigCapital() {
            return this.FlowInBigCapital;
        }

        public String getFlowInLittleCapital() {
            return this.FlowInLittleCapital;
        }

        public String getFlowInMidCapital() {
            return this.FlowInMidCapital;
        }

        /**
         * Not derived from the big, mid and little inflow fields; it stays "0.000" unless
         * setFlowInTotalCapital is called.
         */
        public String getFlowInTotalCapital() {
            return this.FlowInTotalCapital;
        }

        public String getFlowOutBigCapital() {
            return this.FlowOutBigCapital;
        }

        public String getFlowOutLittleCapital() {
            return this.FlowOutLittleCapital;
        }

        public String getFlowOutMidCapital() {
            return this.FlowOutMidCapital;
        }

        /**
         * Independent of the outflow parts, like the inflow total; a caller that needs the sum
         * must set it or compute it.
         */
        public String getFlowOutTotalCapital() {
            return this.FlowOutTotalCapital;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFlowInBigCapital(String value) {
            this.FlowInBigCapital = value;
        }

        public void setFlowInLittleCapital(String value) {
            this.FlowInLittleCapital = value;
        }

        public void setFlowInMidCapital(String value) {
            this.FlowInMidCapital = value;
        }

        public void setFlowInTotalCapital(String value) {
            this.FlowInTotalCapital = value;
        }

        public void setFlowOutBigCapital(String value) {
            this.FlowOutBigCapital = value;
        }

        public void setFlowOutLittleCapital(String value) {
            this.FlowOutLittleCapital = value;
        }

        public void setFlowOutMidCapital(String value) {
            this.FlowOutMidCapital = value;
        }

        /**
         * Any String is accepted, including null or non-numeric text, and replaces the default
         * without a check.
         */
        public void setFlowOutTotalCapital(String value) {
            this.FlowOutTotalCapital = value;
        }
    }
}
