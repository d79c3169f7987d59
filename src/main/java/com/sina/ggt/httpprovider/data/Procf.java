package com.sina.ggt.httpprovider.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 现金流量表 (proBalsheet.procf): all report periods and the annual reports, newest first.
 */
public class Procf {

    @SerializedName("procf_1")
    public List<Data> procfReports;

    @SerializedName("procf_2")
    public List<Data> procfYears;

    public static class Data extends F10Report {

        /** 每股现金流 */
        public String ncfps;

        /** 经营活动现金流量净额 */
        public String mananetr;

        /** 投资活动现金流量净额 */
        public String invnetcashflow;

        /** 筹资活动现金流量净额 */
        public String finnetcflow;
    }
}
