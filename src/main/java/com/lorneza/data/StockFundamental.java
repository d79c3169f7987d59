/*
 * Holds the fundamentals payload of a response; the fields have no setters and every getter hands
 * back the raw text unparsed.
 */
package com.lorneza.data;

/**
 * Reply of StockFundamentalApi.getFundamental. The figures come as text.
 */
public class StockFundamental {

    private Data data;

    /**
     * Null when the response carried no data object.
     */
    public Data getData() {
        return data;
    }

    /**
     * Each figure stays a String, so callers parse it and handle null or non-numeric text
     * themselves.
     */
    public static class Data {

        private String totalShare;

        private String NAV;

        private String netProfTTM;

        private String netProfNew;

        private String divPerShare;

        private String EPS;

        public String getTotalShare() {
            return totalShare;
        }

        public String getNAV() {
            return NAV;
        }

        public String getNetProfTTM() {
            return netProfTTM;
        }

        public String getNetProfNew() {
            return netProfNew;
        }

        public String getDivPerShare() {
            return divPerShare;
        }

        public String getEPS() {
            return EPS;
        }
    }
}
