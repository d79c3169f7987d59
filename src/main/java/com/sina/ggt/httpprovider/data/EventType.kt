/*
 * Lists corporate event kinds. Each pairs a Chinese display label in value with a type string;
 * Hong Kong entries use names and US entries use numeric codes.
 */
package com.sina.ggt.httpprovider.data

enum class EventType(var value: String, var type: String) {

    /**港股主推送分红拆股*/
    NORMENVIDIENDSEX("普通分红除权", "NormEnvidiendsEx"),
    NORMENVIDIENDSPAY("普通分红派息", "NormEnvidiendsPay"),
    SPECENVIDIENDSEX("特别分红除权", "SpecEnvidiendsEx"),
    SPECENVIDIENDSPAY("特别分红派息", "SpecEnvidiendsPay"),
    SPLIT("拆合股", "Split"),
    PRESENTSTOCK("送股","PresentStock"),
    SUPPLYSTOCK("供股", "SupplyStock"),
    SUPPLYPRESENT("供股送股", "SupplyPresent"),

    /**美股主推送分红*/
    EX("分红派息(除权)", "0"),
    PAY("分红派息(派息)", "1"),
    REPORT("财报发布", "2"),



}
