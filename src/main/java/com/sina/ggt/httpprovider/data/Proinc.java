package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 利润表 (proBalsheet.proinc): proinc_1 all report periods, proinc_2 the yearly reports, newest first.
 */
public class Proinc {

    public List<ProincData> proinc_1;

    public List<ProincData> proinc_2;

    /**
     * True when neither the report list nor the year list holds an entry.
     */
    public boolean isEmpty() {
        return (proinc_1 == null || proinc_1.isEmpty()) && (proinc_2 == null || proinc_2.isEmpty());
    }

    public static class ProincData extends F10Report {

        /** 营业收入同比（%） */
        public String tagrt;

        /** 净利润同比（%） */
        public String npgrt;

        /** 其他业务利润 */
        public String otherbizprof;
        public String bizinco;
        public String bizcost;
        public String biztax;
        public String salesexpe;
        public String manaexpe;
        public String finexpe;
        public String asseimpaloss;
        public String valuechgloss;
        public String inveinco;
        public String assoinveprof;
        public String perprofit;
        public String nonoreve;
        public String nonoexpe;
        public String noncassetsdisl;
        public String totprofit;
        public String incotaxexpe;
        public String netprofit;
        public String parenetp;
        public String minysharrigh;
        public String basiceps;
        public String dilutedeps;

        // Growth against the same period a year earlier, set by the profit detail page.
        public float bizincoYoy;
        public float bizcostYoy;
        public float biztaxYoy;
        public float salesexpeYoy;
        public float manaexpeYoy;
        public float finexpeYoy;
        public float asseimpalossYoy;
        public float valuechalossYoy;
        public float inveincoYoy;
        public float assoinveprofYoy;
        public float perprofitYoy;
        public float nonoreveYoy;
        public float nonoexpeYoy;
        public float noncassetsdislYoy;
        public float totprofitYoy;
        public float incotaxexpeYoy;
        public float netprofitYoy;
        public float parenetpYoy;
        public float minysharrighYoy;
        public float basicepsYoy;
        public float dilutedepsYoy;
    }
}
