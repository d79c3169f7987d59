/*
 * Holds the balance-sheet section of an F10 result as Gson fills it: two lists of per-period rows.
 * Each row is a flat set of amount strings, followed by a matching set of Double change values
 * that the debt detail page sets. Rows inherit enddate and its period checks from F10Report, so
 * callers can title or filter rows by period without parsing the date. Nothing here computes
 * anything.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 资产负债表 (proBalsheet.probal): probal_1 all report periods, probal_2 the annual reports, newest
 * first. Amounts are strings as the server sends them.
 */
public class Probal {

    /**
     * Every report period, newest first; a row with enddate "20230930" titles as "2023三季报". Null
     * when the section did not come back.
     */
    public List<Data> probal_1;

    /**
     * Annual reports only, newest first; enddate "20221231" falls to the else branch and titles as
     * "2022年报". It may be null independently of probal_1, so check each list on its own.
     */
    public List<Data> probal_2;

    /**
     * Extends F10Report to reuse enddate and its period checks; Gson fills the inherited enddate
     * from the same JSON object as the fields below. Any field whose key is missing stays null.
     */
    public static class Data extends F10Report {

        /** 每股净资产 */
        public String naps;

        /** 净资产收益率（摊薄，%） */
        public String roediluted;
        /**
         * From here through totliabsharequi the fields are amounts kept as the server's strings,
         * with no unit or scale applied; convert them only for display and treat null or empty as
         * no value.
         */
        public String curfds;
        public String tradfinasset;
        public String notesrece;
        public String accorece;
        public String prep;
        public String interece;
        public String dividrece;
        public String otherrece;
        public String inve;
        public String expinoncurrasset;
        public String othercurrasse;
        public String totcurrasset;
        public String avaisellasse;
        public String holdinvedue;
        public String longrece;
        public String equiinve;
        public String inveprop;
        public String fixedassenet;
        public String consprog;
        public String engimate;
        public String fixedasseclea;
        public String prodasse;
        public String hydrasset;
        public String intaasset;
        public String deveexpe;
        public String goodwill;
        public String logprepexpe;
        public String defetaxasset;
        public String othernoncasse;
        public String totalnoncassets;
        public String totasset;
        public String shorttermborr;
        public String tradfinliab;
        public String notespaya;
        public String accopaya;
        public String advapaym;
        public String copeworkersal;
        public String taxespaya;
        public String intepaya;
        public String divipaya;
        public String otherpay;
        public String duenoncliab;
        public String othercurreliabi;
        public String totalcurrliab;
        public String longborr;
        public String bdspaya;
        public String longpaya;
        public String specpaya;
        public String defeincotaxliab;
        public String othernoncliabi;
        public String totalnoncliab;
        public String totliab;
        public String paidincapi;
        public String capisurp;
        public String treastk;
        public String rese;
        public String undiprof;
        public String paresharrigh;
        public String minysharrigh;
        public String righaggr;
        public String totliabsharequi;

        // Change against the same period a year earlier, set by the debt detail page; null when
        // there is nothing to compare.
        public Double curfdsPercent;
        public Double tradfinassetPercent;
        public Double notesrecePercent;
        public Double accorecePercent;
        public Double prepPercent;
        public Double interecePercent;
        public Double dividrecePercent;
        public Double otherrecePercent;
        public Double invePercent;
        public Double expinoncurrassetPercent;
        public Double othercurrassePercent;
        public Double totcurrassetPercent;
        public Double avaisellassePercent;
        public Double holdinveduePercent;
        public Double longrecePercent;
        public Double equiinvePercent;
        public Double invepropPercent;
        public Double fixedasseimmoPercent;
        public Double consprogPercent;
        public Double engimatePercent;
        public Double fixedassecleaPercent;
        public Double prodassePercent;
        public Double hydrassetPercent;
        public Double intaassetPercent;
        public Double deveexpePercent;
        public Double goodwillPercent;
        public Double logprepexpePercent;
        public Double defetaxassetPercent;
        public Double othernoncassePercent;
        public Double totalnoncassetsPercent;
        public Double totassetPercent;
        public Double shorttermborrPercent;
        public Double tradfinliabPercent;
        public Double notespayaPercent;
        public Double accopayaPercent;
        public Double advapaymPercent;
        public Double copeworkersalPercent;
        public Double taxespayaPercent;
        public Double intepayaPercent;
        public Double divipayaPercent;
        public Double otherfeepayaPercent;
        public Double duenoncliabPercent;
        public Double othercurreliabiPercent;
        public Double totalcurrliabPercent;
        public Double longborrPercent;
        public Double bdspayaPercent;
        public Double longpayaPercent;
        public Double specpayaPercent;
        public Double defeincotaxliabPercent;
        public Double othernoncliabiPercent;
        public Double totalnoncliabPercent;
        public Double totliabPercent;
        public Double paidincapiPercent;
        public Double capisurpPercent;
        public Double treastkPercent;
        public Double resePercent;
        public Double undiprofPercent;
        public Double paresharrighPercent;
        public Double minysharrighPercent;
        public Double righaggrPercent;
        /**
         * The Percent fields are boxed Doubles, one for each amount string above and in the same
         * order. A value can therefore stay null, unlike Proinc's float Yoy fields, which read 0
         * when unset.
         */
        public Double totliabsharequiPercent;
    }
}
