/*
 * Plain holder for one research report entry: title, organisation, date and target price as
 * strings, plus the nested Stocks rows it refers to.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

public class ResearchReportListInfo {
    public String ratingId;
    public String title;
    public String orgName;
    public String publishDate;
    public String tarPrice;
    public List<Stocks> stocks;
    public long id;

    public static class Stocks {
        public String exchange;
        public String symbol;
        public String name;
        public String open;
        public String updown;
        public String market;
        public String trading_day;
    }

}
