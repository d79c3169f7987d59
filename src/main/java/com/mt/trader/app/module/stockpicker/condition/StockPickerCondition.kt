/*
 * Defines every stock-screening condition as an enum constant carrying a category, a condition
 * key, a display label and a server value, and builds from those constants the option lists a
 * stock picker screen works with. The companion's builders wrap constants into SelectDetail rows
 * by copying their fields, then collect rows into StockPickerSelectData groups whose title comes
 * from a header constant's remark. The builders share no state and can be called in any order.
 * Each call allocates new groups and rows, so a caller may change what it gets back without
 * affecting the result of another call. Some builders return rows that carry only a conditionIndex
 * and serve as keys rather than display options.
 */
package com.mt.trader.app.module.stockpicker.condition

import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData

/**
 * Each constant holds four strings. type is a category: RANGE, BASE, FIN or TECH among the
 * constants here. conditionIndex is the key copied into SelectDetail.conditionIndex. remark is the
 * label used as a row or group title. toServer is a comparison expression over the key, the
 * literal "true", an operator fragment, a market code or an empty string. conditionIndex is not
 * unique across constants, so a lookup by that key can match several constants. Kotlin's generated
 * valueOf matches on the constant name, not on this key.
 */
enum class StockPickerCondition(val type: String,val conditionIndex: String,val remark: String,val toServer:String) {
    /**
     * The RANGE constants are the two market choices, and getMarketConditions turns each one into
     * a one-row group. Their toServer values equal their conditionIndex, but that builder copies
     * only type, remark and conditionIndex onto the rows.
     */
    GG("RANGE","HK","港股","HK"),
    MG("RANGE","US","美股","US"),

    /**
     * LASTPRICE has an empty toServer and works as a header. Its remark titles the price group in
     * getBaseConditionGroups, and getBasePriceConditions uses only its key. No builder here adds
     * it as a row with all four fields copied.
     */
    LASTPRICE("BASE","LASTPRICE","价格",""),
    /**
     * Constants whose toServer is the literal "true" are on/off criteria rather than ranges. The
     * row sends a fixed flag instead of a bound, so nothing numeric can be edited against it in
     * the expression itself.
     */
    FIVETWOWEEKHIGH("BASE","52WEEKHIGH","52周最高","true"),
    FIVETWOWEEKLOW("BASE","52WEEKLOW","52周最低","true"),
    IPOPRICE("BASE","IPOPRICE","破发","true"),
    NAVPERSTOCK("BASE","NAVPERSTOCK","破净","true"),
    /**
     * UPDOWN and UPDOWN1 share the key UPDOWN. UPDOWN supplies the change group's title and the
     * first key of getDeleteUpDownConditions, while UPDOWN1 supplies the today row. Rows built
     * from either constant therefore carry the same conditionIndex.
     */
    UPDOWN("BASE","UPDOWN","涨跌幅",""),
    UPDOWN1("BASE","UPDOWN","今日",""),
    /**
     * The multi-day change keys begin with a digit (5DAYUPDOWN, 20DAYUPDOWN, 60DAYUPDOWN), and a
     * Kotlin identifier cannot start with a digit, so the constant names spell the number out.
     * These constants and YEARUPDOWN have an empty toServer, so a row built from one names a
     * period but carries no bound.
     */
    FIVEDAYUPDOWN("BASE","5DAYUPDOWN","5日",""),
    TWENTYDAYUPDOWN("BASE","20DAYUPDOWN","20日",""),
    SIXTYDAYUPDOWN("BASE","60DAYUPDOWN","60日",""),
    YEARUPDOWN("BASE","YEARUPDOWN","年初至今",""),

    /**
     * The VOLUME header has an empty toServer and titles the volume group. Its four range
     * constants all reuse the key VOLUME and differ only in label and toServer. The labels count
     * shares in 万 (ten thousand), while toServer keeps raw share counts. For example, 100万股
     * becomes 1000000 and 3000万股 becomes 30000000.
     */
    VOLUME("BASE","VOLUME","成交量",""),
    VOLUME1("BASE","VOLUME","<=100万股","VOLUME<=1000000"),
    /**
     * Range bounds are inclusive on both sides, and neighbouring ranges share their endpoint. A
     * volume of exactly 5000000 satisfies both 1000000<=VOLUME<=5000000 here and
     * 5000000<=VOLUME<=30000000 in VOLUME3.
     */
    VOLUME2("BASE","VOLUME","100万股-500万股","1000000<=VOLUME<=5000000"),
    VOLUME3("BASE","VOLUME","500万股-3000万股","5000000<=VOLUME<=30000000"),
    VOLUME4("BASE","VOLUME",">=3000万股","VOLUME>=30000000"),

    /**
     * The AMOUNT labels use 亿 (one hundred million), and each toServer writes the full number. So
     * 1亿-5亿 becomes 100000000<=AMOUNT<=500000000, and >=10亿 becomes AMOUNT>=1000000000.
     */
    AMOUNT("BASE","AMOUNT","成交额",""),
    AMOUNT1("BASE","AMOUNT","<=1亿","AMOUNT<=100000000"),
    AMOUNT2("BASE","AMOUNT","1亿-5亿","100000000<=AMOUNT<=500000000"),
    AMOUNT3("BASE","AMOUNT","5亿-10亿","500000000<=AMOUNT<=1000000000"),
    AMOUNT4("BASE","AMOUNT",">=10亿","AMOUNT>=1000000000"),

    /**
     * The turnover-rate labels are percentages, but the server expressions use fractions, each
     * percent divided by 100. For example, 3%-10% is sent as 0.03<=TURNOVERRATE<=0.1, and 0%-3% as
     * 0<=TURNOVERRATE<=0.03.
     */
    TURNOVERRATE("BASE","TURNOVERRATE","换手率",""),
    TURNOVERRATE1("BASE","TURNOVERRATE",">10%","TURNOVERRATE>=0.1"),
    TURNOVERRATE2("BASE","TURNOVERRATE","3%-10%","0.03<=TURNOVERRATE<=0.1"),
    TURNOVERRATE3("BASE","TURNOVERRATE","0%-3%","0<=TURNOVERRATE<=0.03"),

    /**
     * The TOTVAL ranges step by factors of ten in 亿: 10亿 is 1000000000, 100亿 is 10000000000 and
     * 1000亿 is 100000000000. The larger values exceed the Int range, but they exist only inside
     * strings, so no arithmetic here can overflow on them.
     */
    TOTVAL("BASE","TOTVAL","市值",""),
    TOTVAL1("BASE","TOTVAL","<=10亿","TOTVAL<=1000000000"),
    TOTVAL2("BASE","TOTVAL","10亿-100亿","1000000000<=TOTVAL<=10000000000"),
    TOTVAL3("BASE","TOTVAL","100亿-1000亿","10000000000<=TOTVAL<=100000000000"),
    TOTVAL4("BASE","TOTVAL",">=1000亿","TOTVAL>=100000000000"),

    /**
     * The PERATIO options are upper bounds only, so they nest rather than split the range. A ratio
     * of 4 satisfies PERATIO<=5, PERATIO<=10 and PERATIO<=15 alike. The PERATIO header keeps an
     * empty toServer and only titles its group.
     */
    PERATIO("BASE","PERATIO","市盈率TTM",""),
    PERATIO1("BASE","PERATIO","<=5","PERATIO<=5"),
    PERATIO2("BASE","PERATIO","<=10","PERATIO<=10"),
    PERATIO3("BASE","PERATIO","<=15","PERATIO<=15"),

    /**
     * PESTATICRATIO mirrors PERATIO with the same three nested upper bounds under its own key. In
     * getBaseConditionGroups its group is added before the PERATIO group, even though it is
     * declared after it.
     */
    PESTATICRATIO("BASE","PESTATICRATIO","市盈率静",""),
    PESTATICRATIO1("BASE","PESTATICRATIO","<=5","PESTATICRATIO<=5"),
    PESTATICRATIO2("BASE","PESTATICRATIO","<=10","PESTATICRATIO<=10"),
    PESTATICRATIO3("BASE","PESTATICRATIO","<=15","PESTATICRATIO<=15"),

    /**
     * The DPS ranges are plain numbers with no scaling: 0-1 is sent as 0<=DPS<=1, and 1-3 as
     * 1<=DPS<=3. A value of exactly 1 falls in both of those ranges.
     */
    DPS("BASE","DPS","股息",""),
    DPS1("BASE","DPS",">0","DPS>=0"),
    DPS2("BASE","DPS","0-1","0<=DPS<=1"),
    DPS3("BASE","DPS","1-3","1<=DPS<=3"),
    DPS4("BASE","DPS",">=3","DPS>=3"),

    /**
     * Like turnover rate, DPSRATIO turns percent labels into fractions: 1%-3% is sent as
     * 0.01<=DPSRATIO<=0.03, and >=3% as DPSRATIO>=0.03.
     */
    DPSRATIO("BASE","DPSRATIO","股息率",""),
    DPSRATIO1("BASE","DPSRATIO",">0%","DPSRATIO>=0"),
    DPSRATIO2("BASE","DPSRATIO","0%-1%","0<=DPSRATIO<=0.01"),
    DPSRATIO3("BASE","DPSRATIO","1%-3%","0.01<=DPSRATIO<=0.03"),
    DPSRATIO4("BASE","DPSRATIO",">=3%","DPSRATIO>=0.03"),

    SECTORCODE("BASE","SECTORCODE","板块成分股列表",""),

    /**
     * PERSHARETTM splits at 0 and 5 with inclusive bounds. A value of exactly 5 matches both
     * 0<=PERSHARETTM<=5 and PERSHARETTM>=5, and a value of 0 matches the first two expressions.
     */
    PERSHARETTM("BASE","PERSHARETTM","每股收益TTM",""),
    PERSHARETTM1("BASE","PERSHARETTM","<0","PERSHARETTM<=0"),
    PERSHARETTM2("BASE","PERSHARETTM","0-5","0<=PERSHARETTM<=5"),
    PERSHARETTM3("BASE","PERSHARETTM",">5","PERSHARETTM>=5"),

    /**
     * BVPSLF, SJLLF and SXLTTM follow the same three-range pattern with breakpoints 1 and 5, and
     * BVPSLF starts its first range at 0. In each family the first constant only titles the group.
     */
    BVPSLF("BASE","BVPSLF","每股净资产LF",""),
    BVPSLF1("BASE","BVPSLF","0-1","0<=BVPSLF<=1"),
    BVPSLF2("BASE","BVPSLF","1-5","1<=BVPSLF<=5"),
    BVPSLF3("BASE","BVPSLF",">5","BVPSLF>=5"),

    /**
     * SJLLF and SXLTTM add 倍 to their labels, while their toServer bounds are the bare numbers 1
     * and 5. Their groups are the two in getBaseConditionGroups that receive
     * UnitStrings.multipleUnit().
     */
    SJLLF("BASE","SJLLF","市净率LF",""),
    SJLLF1("BASE","SJLLF","<1倍","SJLLF<=1"),
    SJLLF2("BASE","SJLLF","1倍-5倍","1<=SJLLF<=5"),
    SJLLF3("BASE","SJLLF",">5倍","SJLLF>=5"),

    SXLTTM("BASE","SXLTTM","市销率TTM",""),
    SXLTTM1("BASE","SXLTTM","<1倍","SXLTTM<=1"),
    SXLTTM2("BASE","SXLTTM","1倍-5倍","1<=SXLTTM<=5"),
    SXLTTM3("BASE","SXLTTM",">5倍","SXLTTM>=5"),

    /**
     * FLOWIN is a header whose key is MAINFLOWIN, the same as MAINFLOWIN's own key.
     * getBaseConditionGroups uses only its remark, as the flow group's title. getFlowConditions
     * adds a row keyed by it, so that row's key duplicates the next one.
     */
    FLOWIN("BASE","MAINFLOWIN","资金流入",""),
    /**
     * The four main-flow constants are flags with toServer "true" and distinct keys.
     * getBaseConditionGroups shows them as the rows of the flow group, and getFlowConditions lists
     * their keys.
     */
    MAINFLOWIN("BASE","MAINFLOWIN","主力资金当日流入","true"),
    MAINFLOWOUT("BASE","MAINFLOWOUT","主力资金当日流出","true"),
    MAINFLOWCONTAININ("BASE","MAINFLOWCONTAININ","主力资金持续流入","true"),
    MAINFLOWCONTAINOUT("BASE","MAINFLOWCONTAINOUT","主力资金持续流出","true"),

    /**
     * The FIN constants feed getFinanceConditionGroups. Money amounts follow the 亿 expansion, so
     * 0-1亿 is 0<=NETPROFIT<=100000000. The lowest range starts at 0, so a negative net profit
     * matches none of the four ranges.
     */
    NETPROFIT("FIN","NETPROFIT","净利润",""),
    NETPROFIT1("FIN","NETPROFIT","0-1亿","0<=NETPROFIT<=100000000"),
    NETPROFIT2("FIN","NETPROFIT","1亿-5亿","100000000<=NETPROFIT<=500000000"),
    NETPROFIT3("FIN","NETPROFIT","5亿-10亿","500000000<=NETPROFIT<=1000000000"),
    NETPROFIT4("FIN","NETPROFIT",">=10亿","NETPROFIT>=1000000000"),

    /**
     * NETPROFITCS turns percentages into fractions: 50%-100% becomes 0.5<=NETPROFITCS<=1, and
     * >=100% becomes NETPROFITCS>=1. A growth of exactly 20% (0.2) matches both NETPROFITCS1 and
     * NETPROFITCS2.
     */
    NETPROFITCS("FIN","NETPROFITCS","净利润同比",""),
    NETPROFITCS1("FIN","NETPROFITCS","0%-20%","0<=NETPROFITCS<=0.2"),
    NETPROFITCS2("FIN","NETPROFITCS","20%-50%","0.2<=NETPROFITCS<=0.5"),
    NETPROFITCS3("FIN","NETPROFITCS","50%-100%","0.5<=NETPROFITCS<=1"),
    NETPROFITCS4("FIN","NETPROFITCS",">=100%","NETPROFITCS>=1"),

    /**
     * TURNOVER uses the same 亿 breakpoints as NETPROFIT (1亿, 5亿 and 10亿, written as 100000000,
     * 500000000 and 1000000000), and its first range also starts at 0.
     */
    TURNOVER("FIN","TURNOVER","营业收入",""),
    TURNOVER1("FIN","TURNOVER","0-1亿","0<=TURNOVER<=100000000"),
    TURNOVER2("FIN","TURNOVER","1亿-5亿","100000000<=TURNOVER<=500000000"),
    TURNOVER3("FIN","TURNOVER","5亿-10亿","500000000<=TURNOVER<=1000000000"),
    TURNOVER4("FIN","TURNOVER",">=10亿","TURNOVER>=1000000000"),

    /**
     * TURNOVERCS repeats the NETPROFITCS breakpoints of 20%, 50% and 100%, sent as 0.2, 0.5 and 1
     * under its own key.
     */
    TURNOVERCS("FIN","TURNOVERCS","营业收入同比",""),
    TURNOVERCS1("FIN","TURNOVERCS","0%-20%","0<=TURNOVERCS<=0.2"),
    TURNOVERCS2("FIN","TURNOVERCS","20%-50%","0.2<=TURNOVERCS<=0.5"),
    TURNOVERCS3("FIN","TURNOVERCS","50%-100%","0.5<=TURNOVERCS<=1"),
    TURNOVERCS4("FIN","TURNOVERCS",">=100%","TURNOVERCS>=1"),

    /**
     * NETPROFITRATIO, RETURNONEQUITY and ALRATIO share the breakpoints 10%, 30% and 50%, sent as
     * 0.1, 0.3 and 0.5. Each pair of neighbouring ranges shares an inclusive endpoint.
     */
    NETPROFITRATIO("FIN","NETPROFITRATIO","净利率",""),
    NETPROFITRATIO1("FIN","NETPROFITRATIO","0%-10%","0<=NETPROFITRATIO<=0.1"),
    NETPROFITRATIO2("FIN","NETPROFITRATIO","10%-30%","0.1<=NETPROFITRATIO<=0.3"),
    NETPROFITRATIO3("FIN","NETPROFITRATIO","30%-50%","0.3<=NETPROFITRATIO<=0.5"),
    NETPROFITRATIO4("FIN","NETPROFITRATIO",">=50%","NETPROFITRATIO>=0.5"),

    RETURNONEQUITY("FIN","RETURNONEQUITY","净资产收益率",""),
    RETURNONEQUITY1("FIN","RETURNONEQUITY","0%-10%","0<=RETURNONEQUITY<=0.1"),
    RETURNONEQUITY2("FIN","RETURNONEQUITY","10%-30%","0.1<=RETURNONEQUITY<=0.3"),
    RETURNONEQUITY3("FIN","RETURNONEQUITY","30%-50%","0.3<=RETURNONEQUITY<=0.5"),
    RETURNONEQUITY4("FIN","RETURNONEQUITY",">=50%","RETURNONEQUITY>=0.5"),

    ALRATIO("FIN","ALRATIO","资产负债率",""),
    ALRATIO1("FIN","ALRATIO","0%-10%","0<=ALRATIO<=0.1"),
    ALRATIO2("FIN","ALRATIO","10%-30%","0.1<=ALRATIO<=0.3"),
    ALRATIO3("FIN","ALRATIO","30%-50%","0.3<=ALRATIO<=0.5"),
    ALRATIO4("FIN","ALRATIO",">=50%","ALRATIO>=0.5"),

    //布林通道
    BOLLTOPUPRAIL("TECH","BOLLTOPUPRAIL","BOLL",""),
    /**
     * These are the day BOLL flags, each with toServer "true" and a distinct key. The week, month
     * and sixty families reuse the same four remarks word for word, so only conditionIndex tells
     * the timeframes apart.
     */
    DAYBOLLTOPUPRAIL("TECH","DAYBOLLTOPUPRAIL","上穿上轨(看空)","true"),
    DAYBOLLTOPRAIL("TECH","DAYBOLLTOPRAIL","上穿中轨(看多)","true"),
    DAYBOLLUNDERPASSRAIL("TECH","DAYBOLLUNDERPASSRAIL","下穿下轨(看多)","true"),
    DAYBOLLDOWNMIDRAIL("TECH","DAYBOLLDOWNMIDRAIL","下穿中轨(看空)","true"),

    /**
     * The week family has the same remarks and flag values as the day family, with keys prefixed
     * WEEK. getWeekTechConditions reads these four constants in declaration order.
     */
    WEEKBOLLTOPUPRAIL("TECH","WEEKBOLLTOPUPRAIL","上穿上轨(看空)","true"),
    WEEKBOLLTOPRAIL("TECH","WEEKBOLLTOPRAIL","上穿中轨(看多)","true"),
    WEEKBOLLUNDERPASSRAIL("TECH","WEEKBOLLUNDERPASSRAIL","下穿下轨(看多)","true"),
    WEEKBOLLDOWNMIDRAIL("TECH","WEEKBOLLDOWNMIDRAIL","下穿中轨(看空)","true"),

    /**
     * The month family is read by getMonthTechConditions in the same order as the other
     * timeframes: upper rail up, middle rail up, lower rail down, middle rail down.
     */
    MONTHBOLLTOPUPRAIL("TECH","MONTHBOLLTOPUPRAIL","上穿上轨(看空)","true"),
    MONTHBOLLTOPRAIL("TECH","MONTHBOLLTOPRAIL","上穿中轨(看多)","true"),
    MONTHBOLLUNDERPASSRAIL("TECH","MONTHBOLLUNDERPASSRAIL","下穿下轨(看多)","true"),
    MONTHBOLLDOWNMIDRAIL("TECH","MONTHBOLLDOWNMIDRAIL","下穿中轨(看空)","true"),

    /**
     * The sixty-family keys start with 60, which a Kotlin identifier cannot do, so the constant
     * names begin with SIXTY. getSixtyTechConditions copies these keys unchanged.
     */
    SIXTYBOLLTOPUPRAIL("TECH","60BOLLTOPUPRAIL","上穿上轨(看空)","true"),
    SIXTYBOLLTOPRAIL("TECH","60BOLLTOPRAIL","上穿中轨(看多)","true"),
    SIXTYBOLLUNDERPASSRAIL("TECH","60BOLLUNDERPASSRAIL","下穿下轨(看多)","true"),
    SIXTYBOLLDOWNMIDRAIL("TECH","60BOLLDOWNMIDRAIL","下穿中轨(看空)","true"),
    //KDJ指标
    KDJGOLD("TECH","KDJGOLD","KDJ",""),
    /**
     * KDJ crosses come in one pair per timeframe: golden (金叉) first, then death (死叉), both flags.
     * The KDJGOLD header above has an empty toServer and only titles each KDJ group.
     */
    DAYKDJGOLD("TECH","DAYKDJGOLD","金叉","true"),
    DAYKDJDEATH("TECH","DAYKDJDEATH","死叉","true"),

    WEEKKDJGOLD("TECH","WEEKKDJGOLD","金叉","true"),
    WEEKKDJDEATH("TECH","WEEKKDJDEATH","死叉","true"),

    MONTHKDJGOLD("TECH","MONTHKDJGOLD","金叉","true"),
    MONTHKDJDEATH("TECH","MONTHKDJDEATH","死叉","true"),

    SIXTYKDJGOLD("TECH","60KDJGOLD","金叉","true"),
    SIXTYKDJDEATH("TECH","60KDJDEATH","死叉","true"),

    //MACD指标
    MACDGOLD("TECH","MACDGOLD","MACD",""),
    /**
     * The MACD pairs follow the KDJ layout exactly. MACDGOLD titles the group, and each timeframe
     * contributes one golden and one death flag, in that order.
     */
    DAYMACDGOLD("TECH","DAYMACDGOLD","金叉","true"),
    DAYMACDDEATH("TECH","DAYMACDDEATH","死叉","true"),

    WEEKMACDGOLD("TECH","WEEKMACDGOLD","金叉","true"),
    WEEKMACDDEATH("TECH","WEEKMACDDEATH","死叉","true"),

    MONTHMACDGOLD("TECH","MONTHMACDGOLD","金叉","true"),
    MONTHMACDDEATH("TECH","MONTHMACDDEATH","死叉","true"),

    SIXTYMACDGOLD("TECH","60MACDGOLD","金叉","true"),
    SIXTYMACDDEATH("TECH","60MACDDEATH","死叉","true"),

    //均线条件
    DAYMAMATHE("TECH","DAYMATHE","MA",""),
    /**
     * Each timeframe has one MA header constant, all labelled MA and all with an empty toServer.
     * The tech builders copy this key into the MA group's conditionIndex, which they do not do for
     * the BOLL, KDJ and MACD groups.
     */
    WEEKMATHE("TECH","WEEKMATHE","MA",""),
    MONTHMATHE("TECH","MONTHMATHE","MA",""),
    SIXTYMATHE("TECH","SIXTYMATHE","MA",""),

    /**
     * The moving-average line constants are grouped by period across the four timeframes. All have
     * an empty toServer, so a row built from one names a line rather than a condition. The line
     * builders list them from MA5 to MA60.
     */
    DAYMA5("TECH","DAYMA5","MA5",""),
    WEEKMA5("TECH","WEEKMA5","MA5",""),
    MONTHMA5("TECH","MONTHMA5","MA5",""),
    SIXTYMA5("TECH","60MA5","MA5",""),

    DAYMA10("TECH","DAYMA10","MA10",""),
    WEEKMA10("TECH","WEEKMA10","MA10",""),
    MONTHMA10("TECH","MONTHMA10","MA10",""),
    SIXTYMA10("TECH","60MA10","MA10",""),

    DAYMA20("TECH","DAYMA20","MA20",""),
    WEEKMA20("TECH","WEEKMA20","MA20",""),
    MONTHMA20("TECH","MONTHMA20","MA20",""),
    SIXTYMA20("TECH","60MA20","MA20",""),

    DAYMA30("TECH","DAYMA30","MA30",""),
    WEEKMA30("TECH","WEEKMA30","MA30",""),
    MONTHMA30("TECH","MONTHMA30","MA30",""),
    SIXTYMA30("TECH","60MA30","MA30",""),

    DAYMA60("TECH","DAYMA60","MA60",""),
    WEEKMA60("TECH","WEEKMA60","MA60",""),
    MONTHMA60("TECH","MONTHMA60","MA60",""),
    SIXTYMA60("TECH","60MA60","MA60",""),

    /**
     * The open and close price constants complete the line choices that the line builders list
     * after MA60. Like the MA lines, they carry no server expression.
     */
    DAYOPENPRICE("TECH","DAYOPENPRICE","开盘价",""),
    WEEKOPENPRICE("TECH","WEEKOPENPRICE","开盘价",""),
    MONTHOPENPRICE("TECH","MONTHOPENPRICE","开盘价",""),
    SIXTYOPENPRICE("TECH","60OPENPRICE","开盘价",""),

    DAYCLOSEPRICE("TECH","DAYCLOSEPRICE","收盘价",""),
    WEEKCLOSEPRICE("TECH","WEEKCLOSEPRICE","收盘价",""),
    MONTHCLOSEPRICE("TECH","MONTHCLOSEPRICE","收盘价",""),
    SIXTYCLOSEPRICE("TECH","60CLOSEPRICE","收盘价",""),

    //关系比较
    LESS("TECH","LESS","小于","<="),
    /**
     * MORE carries ">=" and LESS carries "<=" as toServer, so both comparisons include equality.
     * UP and DOWN carry _UP_ and _DOWN_. getCompareConditions returns them in the order LESS,
     * MORE, UP, DOWN.
     */
    MORE("TECH","MORE","大于",">="),
    UP("TECH","UP","上穿","_UP_"),
    DOWN("TECH","DOWN","下穿","_DOWN_"),
    /**
     * These are the day arrangement flags, both with toServer "true". They appear both as the rows
     * of the MA group in getDayTechConditions and as the first two rows of getDayMaConditions.
     */
    DAYMATHEBULLS("TECH","DAYMATHEBULLS","多头排列","true"),
    DAYMASHORT("TECH","DAYMASHORT","空头排列","true"),
    /**
     * The two custom constants of a timeframe share the key DAYMA_MACUSTOMTYPE and the remark 自定义.
     * Only toServer (MACUSTOMTYPE1 or MACUSTOMTYPE2) distinguishes them. The MA builders copy
     * toServer into the row's conditionIndex, so the two custom rows end up with different keys.
     */
    DAYMACUSTOM("TECH","DAYMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE1"),
    DAYMACUSTOM2("TECH","DAYMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE2"),

    /**
     * The week MA flags and custom pair mirror the day set, with keys prefixed WEEK and custom key
     * WEEKMA_MACUSTOMTYPE. They feed getWeekMaConditions and getWeekTechConditions.
     */
    WEEKMATHEBULLS("TECH","WEEKMATHEBULLS","多头排列","true"),
    WEEKMASHORT("TECH","WEEKMASHORT","空头排列","true"),
    WEEKMACUSTOM("TECH","WEEKMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE1"),
    WEEKMACUSTOM2("TECH","WEEKMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE2"),

    /**
     * The month set follows the same layout. getMonthMaConditions turns the custom pair into rows
     * keyed MACUSTOMTYPE1 and MACUSTOMTYPE2, the same keys the other timeframes produce.
     */
    MONTHMATHEBULLS("TECH","MONTHMATHEBULLS","多头排列","true"),
    MONTHMASHORT("TECH","MONTHMASHORT","空头排列","true"),
    MONTHMACUSTOM("TECH","MONTHMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE1"),
    MONTHMACUSTOM2("TECH","MONTHMA_MACUSTOMTYPE","自定义","MACUSTOMTYPE2"),

    /**
     * The sixty set keeps the 60 prefix on every key, including 60MA_MACUSTOMTYPE, which both
     * sixty custom constants share.
     */
    SIXTYMATHEBULLS("TECH","60MATHEBULLS","多头排列","true"),
    SIXTYMASHORT("TECH","60MASHORT","空头排列","true"),
    SIXTYMACUSTOM("TECH","60MA_MACUSTOMTYPE","自定义","MACUSTOMTYPE1"),
    SIXTYMACUSTOM2("TECH","60MA_MACUSTOMTYPE","自定义","MACUSTOMTYPE2"),

    /**
     * This semicolon ends the constant list. Kotlin requires it when an enum declares members
     * after its constants, so new constants must go above it.
     */
    ;
    /**
     * All builders live in the companion and read the constants directly, so they need no
     * instance. Each one creates an ArrayList and returns it typed as MutableList, so callers may
     * add, remove or reorder entries.
     */
    companion object {

        /**
         * 综合条件选股
         * */
        fun getBaseConditionGroups():MutableList<StockPickerSelectData>{
            // Builds 15 groups, in the order they are added: market value, price flags, change,
            // turnover rate, volume, amount, static PE, PERATIO, DPS, DPSRATIO, PERSHARETTM,
            // BVPSLF, SJLLF, SXLTTM and fund flow. This add order, not the enum declaration order,
            // decides the order of the returned list. Each group's title is a header constant's
            // remark. Each row copies type, remark, toServer and conditionIndex from one option
            // constant.
            val groups = ArrayList<StockPickerSelectData>()

            // Every group in this method sets showEdit to true except the change group and the
            // flow group. Market value is one of the groups that takes hundredMillionUnit.
            val totValGroup = StockPickerSelectData()
            totValGroup.title = TOTVAL.remark
            totValGroup.unit = UnitStrings.hundredMillionUnit()
            totValGroup.showEdit = true
            val totValGroups = ArrayList<SelectDetail>()

            // Every row in this file that shows a label is filled by this same four-field copy. If
            // a field is left out, that SelectDetail field is simply never assigned by this
            // method.
            val totVal1 = SelectDetail()
            totVal1.type = TOTVAL1.type
            totVal1.remark = TOTVAL1.remark
            totVal1.toServer = TOTVAL1.toServer
            totVal1.conditionIndex = TOTVAL1.conditionIndex
            totValGroups.add(totVal1)

            val totVal2 = SelectDetail()
            totVal2.type = TOTVAL2.type
            totVal2.remark = TOTVAL2.remark
            totVal2.toServer = TOTVAL2.toServer
            totVal2.conditionIndex = TOTVAL2.conditionIndex
            totValGroups.add(totVal2)

            val totVal3 = SelectDetail()
            totVal3.type = TOTVAL3.type
            totVal3.remark = TOTVAL3.remark
            totVal3.toServer = TOTVAL3.toServer
            totVal3.conditionIndex = TOTVAL3.conditionIndex
            totValGroups.add(totVal3)

            val totVal4 = SelectDetail()
            totVal4.type = TOTVAL4.type
            totVal4.remark = TOTVAL4.remark
            totVal4.toServer = TOTVAL4.toServer
            totVal4.conditionIndex = TOTVAL4.conditionIndex
            totValGroups.add(totVal4)

            totValGroup.selectDetail = totValGroups

            groups.add(totValGroup)

            // The price group takes LASTPRICE's remark as its title, but its rows are the four
            // flag constants that follow. No LASTPRICE row is added here, and the group sets no
            // unit.
            val basePriceGroup = StockPickerSelectData()
            basePriceGroup.title = LASTPRICE.remark
            basePriceGroup.showEdit = true
            val priceGroups = ArrayList<SelectDetail>()

            val fiveTwoWeekHigh = SelectDetail()
            fiveTwoWeekHigh.type = FIVETWOWEEKHIGH.type
            fiveTwoWeekHigh.remark = FIVETWOWEEKHIGH.remark
            fiveTwoWeekHigh.toServer = FIVETWOWEEKHIGH.toServer
            fiveTwoWeekHigh.conditionIndex = FIVETWOWEEKHIGH.conditionIndex
            priceGroups.add(fiveTwoWeekHigh)
            val fiveTwoWeekLow = SelectDetail()
            fiveTwoWeekLow.type = FIVETWOWEEKLOW.type
            fiveTwoWeekLow.remark = FIVETWOWEEKLOW.remark
            fiveTwoWeekLow.toServer = FIVETWOWEEKLOW.toServer
            fiveTwoWeekLow.conditionIndex = FIVETWOWEEKLOW.conditionIndex
            priceGroups.add(fiveTwoWeekLow)

            val ipoPrice = SelectDetail()
            ipoPrice.type = IPOPRICE.type
            ipoPrice.remark = IPOPRICE.remark
            ipoPrice.toServer = IPOPRICE.toServer
            ipoPrice.conditionIndex = IPOPRICE.conditionIndex
            priceGroups.add(ipoPrice)

            val navPerStock = SelectDetail()
            navPerStock.type = NAVPERSTOCK.type
            navPerStock.remark = NAVPERSTOCK.remark
            navPerStock.toServer = NAVPERSTOCK.toServer
            navPerStock.conditionIndex = NAVPERSTOCK.conditionIndex
            priceGroups.add(navPerStock)

            basePriceGroup.selectDetail = priceGroups
            groups.add(basePriceGroup)


            // The change group is the only group in this file given jumpType = 1, and it sets no
            // showEdit. Its five rows carry an empty toServer, so each one picks a period rather
            // than a range.
            val updownGroup = StockPickerSelectData()
            updownGroup.title = UPDOWN.remark
            updownGroup.unit = UnitStrings.percentUnit()
            updownGroup.jumpType = 1
            val updownGroups = ArrayList<SelectDetail>()

            // The today row comes from UPDOWN1, not UPDOWN. It takes UPDOWN1's label 今日 and keeps
            // the shared key UPDOWN.
            val updown1 = SelectDetail()
            updown1.type = UPDOWN1.type
            updown1.remark = UPDOWN1.remark
            updown1.toServer = UPDOWN1.toServer
            updown1.conditionIndex = UPDOWN1.conditionIndex
            updownGroups.add(updown1)

            val updown5 = SelectDetail()
            updown5.type = FIVEDAYUPDOWN.type
            updown5.remark = FIVEDAYUPDOWN.remark
            updown5.toServer = FIVEDAYUPDOWN.toServer
            updown5.conditionIndex = FIVEDAYUPDOWN.conditionIndex
            updownGroups.add(updown5)

            val updown20 = SelectDetail()
            updown20.type = TWENTYDAYUPDOWN.type
            updown20.remark = TWENTYDAYUPDOWN.remark
            updown20.toServer = TWENTYDAYUPDOWN.toServer
            updown20.conditionIndex = TWENTYDAYUPDOWN.conditionIndex
            updownGroups.add(updown20)

            val updown60 = SelectDetail()
            updown60.type = SIXTYDAYUPDOWN.type
            updown60.remark = SIXTYDAYUPDOWN.remark
            updown60.toServer = SIXTYDAYUPDOWN.toServer
            updown60.conditionIndex = SIXTYDAYUPDOWN.conditionIndex
            updownGroups.add(updown60)

            val updownYear = SelectDetail()
            updownYear.type = YEARUPDOWN.type
            updownYear.remark = YEARUPDOWN.remark
            updownYear.toServer = YEARUPDOWN.toServer
            updownYear.conditionIndex = YEARUPDOWN.conditionIndex
            updownGroups.add(updownYear)

            updownGroup.selectDetail = updownGroups
            groups.add(updownGroup)


            // Turnover-rate rows send fractions such as 0.03 and 0.1, while the group is given
            // percentUnit.
            val turnoverRateGroup = StockPickerSelectData()
            turnoverRateGroup.title = TURNOVERRATE.remark
            turnoverRateGroup.unit = UnitStrings.percentUnit()
            turnoverRateGroup.showEdit = true
            val turnoverRateGroups = ArrayList<SelectDetail>()

            // The rows are added as TURNOVERRATE3, then 2, then 1. This puts the lowest range
            // (0%-3%) first and >10% last, the reverse of the constants' numbering.
            val turnoverRate3 = SelectDetail()
            turnoverRate3.type = TURNOVERRATE3.type
            turnoverRate3.remark = TURNOVERRATE3.remark
            turnoverRate3.toServer = TURNOVERRATE3.toServer
            turnoverRate3.conditionIndex = TURNOVERRATE3.conditionIndex
            turnoverRateGroups.add(turnoverRate3)
            val turnoverRate2 = SelectDetail()
            turnoverRate2.type = TURNOVERRATE2.type
            turnoverRate2.remark = TURNOVERRATE2.remark
            turnoverRate2.toServer = TURNOVERRATE2.toServer
            turnoverRate2.conditionIndex = TURNOVERRATE2.conditionIndex
            turnoverRateGroups.add(turnoverRate2)

            val turnoverRate1 = SelectDetail()
            turnoverRate1.type = TURNOVERRATE1.type
            turnoverRate1.remark = TURNOVERRATE1.remark
            turnoverRate1.toServer = TURNOVERRATE1.toServer
            turnoverRate1.conditionIndex = TURNOVERRATE1.conditionIndex
            turnoverRateGroups.add(turnoverRate1)

            turnoverRateGroup.selectDetail = turnoverRateGroups

            groups.add(turnoverRateGroup)

            // The volume group takes tenThousandSharesUnit, matching the 万股 labels, while each
            // row's toServer keeps raw share counts. The rows are added in the constants' order 1
            // to 4.
            val volumeGroup = StockPickerSelectData()
            volumeGroup.title = VOLUME.remark
            volumeGroup.unit = UnitStrings.tenThousandSharesUnit()
            volumeGroup.showEdit = true
            val volumeGroups = ArrayList<SelectDetail>()

            val volumeOne = SelectDetail()
            volumeOne.type = VOLUME1.type
            volumeOne.remark = VOLUME1.remark
            volumeOne.toServer = VOLUME1.toServer
            volumeOne.conditionIndex = VOLUME1.conditionIndex
            volumeGroups.add(volumeOne)

            val volumeTwo = SelectDetail()
            volumeTwo.type = VOLUME2.type
            volumeTwo.remark = VOLUME2.remark
            volumeTwo.toServer = VOLUME2.toServer
            volumeTwo.conditionIndex = VOLUME2.conditionIndex
            volumeGroups.add(volumeTwo)

            val volumeThree = SelectDetail()
            volumeThree.type = VOLUME3.type
            volumeThree.remark = VOLUME3.remark
            volumeThree.toServer = VOLUME3.toServer
            volumeThree.conditionIndex = VOLUME3.conditionIndex
            volumeGroups.add(volumeThree)

            val volumeFive = SelectDetail()
            volumeFive.type = VOLUME4.type
            volumeFive.remark = VOLUME4.remark
            volumeFive.toServer = VOLUME4.toServer
            volumeFive.conditionIndex = VOLUME4.conditionIndex
            volumeGroups.add(volumeFive)

            volumeGroup.selectDetail = volumeGroups
            groups.add(volumeGroup)


            // The amount group shares hundredMillionUnit with the market-value group. Its rows
            // rise from <=1亿 to >=10亿, following the constants' numbering.
            val amountGroup = StockPickerSelectData()
            amountGroup.title = AMOUNT.remark
            amountGroup.unit = UnitStrings.hundredMillionUnit()
            amountGroup.showEdit = true
            val amountGroups = ArrayList<SelectDetail>()

            val amountOne = SelectDetail()
            amountOne.type = AMOUNT1.type
            amountOne.remark = AMOUNT1.remark
            amountOne.toServer = AMOUNT1.toServer
            amountOne.conditionIndex = AMOUNT1.conditionIndex
            amountGroups.add(amountOne)

            val amountTwo = SelectDetail()
            amountTwo.type = AMOUNT2.type
            amountTwo.remark = AMOUNT2.remark
            amountTwo.toServer = AMOUNT2.toServer
            amountTwo.conditionIndex = AMOUNT2.conditionIndex
            amountGroups.add(amountTwo)

            val amountThree = SelectDetail()
            amountThree.type = AMOUNT3.type
            amountThree.remark = AMOUNT3.remark
            amountThree.toServer = AMOUNT3.toServer
            amountThree.conditionIndex = AMOUNT3.conditionIndex
            amountGroups.add(amountThree)

            val amountFour = SelectDetail()
            amountFour.type = AMOUNT4.type
            amountFour.remark = AMOUNT4.remark
            amountFour.toServer = AMOUNT4.toServer
            amountFour.conditionIndex = AMOUNT4.conditionIndex
            amountGroups.add(amountFour)

            amountGroup.selectDetail = amountGroups
            groups.add(amountGroup)


            // The static PE group is added before the PERATIO group, and neither sets a unit.
            // Because both offer nested upper bounds, any stock matching <=5 also matches <=10 and
            // <=15.
            val PESTATICRATIOGroup = StockPickerSelectData()
            PESTATICRATIOGroup.title = PESTATICRATIO.remark
            PESTATICRATIOGroup.showEdit = true
            val PESTATICRATIOGroups = ArrayList<SelectDetail>()

            val peStaticRatio1 = SelectDetail()
            peStaticRatio1.type = PESTATICRATIO1.type
            peStaticRatio1.remark = PESTATICRATIO1.remark
            peStaticRatio1.toServer = PESTATICRATIO1.toServer
            peStaticRatio1.conditionIndex = PESTATICRATIO1.conditionIndex
            PESTATICRATIOGroups.add(peStaticRatio1)

            val peStaticRatio2 = SelectDetail()
            peStaticRatio2.type = PESTATICRATIO2.type
            peStaticRatio2.remark = PESTATICRATIO2.remark
            peStaticRatio2.toServer = PESTATICRATIO2.toServer
            peStaticRatio2.conditionIndex = PESTATICRATIO2.conditionIndex
            PESTATICRATIOGroups.add(peStaticRatio2)

            val peStaticRatio3 = SelectDetail()
            peStaticRatio3.type = PESTATICRATIO3.type
            peStaticRatio3.remark = PESTATICRATIO3.remark
            peStaticRatio3.toServer = PESTATICRATIO3.toServer
            peStaticRatio3.conditionIndex = PESTATICRATIO3.conditionIndex
            PESTATICRATIOGroups.add(peStaticRatio3)

            PESTATICRATIOGroup.selectDetail = PESTATICRATIOGroups
            groups.add(PESTATICRATIOGroup)


            // The PERATIO group repeats the static PE layout under the TTM key. Its three rows are
            // added in the order <=5, <=10, <=15.
            val PERatioGroup = StockPickerSelectData()
            PERatioGroup.title = PERATIO.remark
            PERatioGroup.showEdit = true
            val PERatioGroups = ArrayList<SelectDetail>()

            val PERatio1 = SelectDetail()
            PERatio1.type = PERATIO1.type
            PERatio1.remark = PERATIO1.remark
            PERatio1.toServer = PERATIO1.toServer
            PERatio1.conditionIndex = PERATIO1.conditionIndex
            PERatioGroups.add(PERatio1)

            val PERatio2 = SelectDetail()
            PERatio2.type = PERATIO2.type
            PERatio2.remark = PERATIO2.remark
            PERatio2.toServer = PERATIO2.toServer
            PERatio2.conditionIndex = PERATIO2.conditionIndex
            PERatioGroups.add(PERatio2)

            val PERatio3 = SelectDetail()
            PERatio3.type = PERATIO3.type
            PERatio3.remark = PERATIO3.remark
            PERatio3.toServer = PERATIO3.toServer
            PERatio3.conditionIndex = PERATIO3.conditionIndex
            PERatioGroups.add(PERatio3)

            PERatioGroup.selectDetail = PERatioGroups
            groups.add(PERatioGroup)


            // The DPS group sets showEdit but no unit, unlike the DPSRATIO group that follows. Its
            // rows send unscaled numbers such as 1<=DPS<=3.
            val DPSGroup = StockPickerSelectData()
            DPSGroup.title = DPS.remark
            DPSGroup.showEdit = true
            val DPSGroups = ArrayList<SelectDetail>()

            val dps1 = SelectDetail()
            dps1.type = DPS1.type
            dps1.remark = DPS1.remark
            dps1.toServer = DPS1.toServer
            dps1.conditionIndex = DPS1.conditionIndex
            DPSGroups.add(dps1)

            val dps2 = SelectDetail()
            dps2.type = DPS2.type
            dps2.remark = DPS2.remark
            dps2.toServer = DPS2.toServer
            dps2.conditionIndex = DPS2.conditionIndex
            DPSGroups.add(dps2)

            val dps3 = SelectDetail()
            dps3.type = DPS3.type
            dps3.remark = DPS3.remark
            dps3.toServer = DPS3.toServer
            dps3.conditionIndex = DPS3.conditionIndex
            DPSGroups.add(dps3)

            val dps4 = SelectDetail()
            dps4.type = DPS4.type
            dps4.remark = DPS4.remark
            dps4.toServer = DPS4.toServer
            dps4.conditionIndex = DPS4.conditionIndex
            DPSGroups.add(dps4)

            DPSGroup.selectDetail = DPSGroups
            groups.add(DPSGroup)


            // The DPSRATIO rows send fractions (DPSRATIO3 is 0.01<=DPSRATIO<=0.03), while the
            // group takes percentUnit. Within each group, the row order follows the constants 1 to
            // 4.
            val DPSRatioGroup = StockPickerSelectData()
            DPSRatioGroup.title = DPSRATIO.remark
            DPSRatioGroup.showEdit = true
            DPSRatioGroup.unit = UnitStrings.percentUnit()
            val DPSRatioGroups = ArrayList<SelectDetail>()

            val DPSRatio1 = SelectDetail()
            DPSRatio1.type = DPSRATIO1.type
            DPSRatio1.remark = DPSRATIO1.remark
            DPSRatio1.toServer = DPSRATIO1.toServer
            DPSRatio1.conditionIndex = DPSRATIO1.conditionIndex
            DPSRatioGroups.add(DPSRatio1)

            val DPSRatio2 = SelectDetail()
            DPSRatio2.type = DPSRATIO2.type
            DPSRatio2.remark = DPSRATIO2.remark
            DPSRatio2.toServer = DPSRATIO2.toServer
            DPSRatio2.conditionIndex = DPSRATIO2.conditionIndex
            DPSRatioGroups.add(DPSRatio2)

            val DPSRatio3 = SelectDetail()
            DPSRatio3.type = DPSRATIO3.type
            DPSRatio3.remark = DPSRATIO3.remark
            DPSRatio3.toServer = DPSRATIO3.toServer
            DPSRatio3.conditionIndex = DPSRATIO3.conditionIndex
            DPSRatioGroups.add(DPSRatio3)

            val DPSRatio4 = SelectDetail()
            DPSRatio4.type = DPSRATIO4.type
            DPSRatio4.remark = DPSRATIO4.remark
            DPSRatio4.toServer = DPSRATIO4.toServer
            DPSRatio4.conditionIndex = DPSRATIO4.conditionIndex
            DPSRatioGroups.add(DPSRatio4)

            DPSRatioGroup.selectDetail = DPSRatioGroups
            groups.add(DPSRatioGroup)

            // The PERSHARETTM group sets no unit. Its three rows split at 0 and 5, with inclusive
            // shared endpoints.
            val PERSHARETTMGroup = StockPickerSelectData()
            PERSHARETTMGroup.title = PERSHARETTM.remark
            PERSHARETTMGroup.showEdit = true
            val PERSHARETTMGroups = ArrayList<SelectDetail>()

            val perShareTtm1 = SelectDetail()
            perShareTtm1.type = PERSHARETTM1.type
            perShareTtm1.remark = PERSHARETTM1.remark
            perShareTtm1.toServer = PERSHARETTM1.toServer
            perShareTtm1.conditionIndex = PERSHARETTM1.conditionIndex
            PERSHARETTMGroups.add(perShareTtm1)

            val perShareTtm2 = SelectDetail()
            perShareTtm2.type = PERSHARETTM2.type
            perShareTtm2.remark = PERSHARETTM2.remark
            perShareTtm2.toServer = PERSHARETTM2.toServer
            perShareTtm2.conditionIndex = PERSHARETTM2.conditionIndex
            PERSHARETTMGroups.add(perShareTtm2)

            val perShareTtm3 = SelectDetail()
            perShareTtm3.type = PERSHARETTM3.type
            perShareTtm3.remark = PERSHARETTM3.remark
            perShareTtm3.toServer = PERSHARETTM3.toServer
            perShareTtm3.conditionIndex = PERSHARETTM3.conditionIndex
            PERSHARETTMGroups.add(perShareTtm3)

            PERSHARETTMGroup.selectDetail = PERSHARETTMGroups
            groups.add(PERSHARETTMGroup)


            // The BVPSLF group also sets no unit. Its rows cover 0-1, 1-5 and >5, added in that
            // order.
            val BVPSLFGroup = StockPickerSelectData()
            BVPSLFGroup.title = BVPSLF.remark
            BVPSLFGroup.showEdit = true
            val BVPSLFGroups = ArrayList<SelectDetail>()

            val bvpsLf1 = SelectDetail()
            bvpsLf1.type = BVPSLF1.type
            bvpsLf1.remark = BVPSLF1.remark
            bvpsLf1.toServer = BVPSLF1.toServer
            bvpsLf1.conditionIndex = BVPSLF1.conditionIndex
            BVPSLFGroups.add(bvpsLf1)

            val bvpsLf2 = SelectDetail()
            bvpsLf2.type = BVPSLF2.type
            bvpsLf2.remark = BVPSLF2.remark
            bvpsLf2.toServer = BVPSLF2.toServer
            bvpsLf2.conditionIndex = BVPSLF2.conditionIndex
            BVPSLFGroups.add(bvpsLf2)

            val bvpsLf3 = SelectDetail()
            bvpsLf3.type = BVPSLF3.type
            bvpsLf3.remark = BVPSLF3.remark
            bvpsLf3.toServer = BVPSLF3.toServer
            bvpsLf3.conditionIndex = BVPSLF3.conditionIndex
            BVPSLFGroups.add(bvpsLf3)

            BVPSLFGroup.selectDetail = BVPSLFGroups
            groups.add(BVPSLFGroup)


            // The SJLLF group takes multipleUnit, matching the 倍 in its labels. Its rows split at
            // 1 and 5.
            val SJLLFGroup = StockPickerSelectData()
            SJLLFGroup.title = SJLLF.remark
            SJLLFGroup.showEdit = true
            SJLLFGroup.unit = UnitStrings.multipleUnit()

            val SJLLFGroups = ArrayList<SelectDetail>()

            val sjlLf1 = SelectDetail()
            sjlLf1.type = SJLLF1.type
            sjlLf1.remark = SJLLF1.remark
            sjlLf1.toServer = SJLLF1.toServer
            sjlLf1.conditionIndex = SJLLF1.conditionIndex
            SJLLFGroups.add(sjlLf1)

            val sjlLf2 = SelectDetail()
            sjlLf2.type = SJLLF2.type
            sjlLf2.remark = SJLLF2.remark
            sjlLf2.toServer = SJLLF2.toServer
            sjlLf2.conditionIndex = SJLLF2.conditionIndex
            SJLLFGroups.add(sjlLf2)

            val sjlLf3 = SelectDetail()
            sjlLf3.type = SJLLF3.type
            sjlLf3.remark = SJLLF3.remark
            sjlLf3.toServer = SJLLF3.toServer
            sjlLf3.conditionIndex = SJLLF3.conditionIndex
            SJLLFGroups.add(sjlLf3)

            SJLLFGroup.selectDetail = SJLLFGroups
            groups.add(SJLLFGroup)


            // The SXLTTM group copies the SJLLF layout exactly: multipleUnit, showEdit, and three
            // rows split at 1 and 5.
            val SXLTTMGroup = StockPickerSelectData()
            SXLTTMGroup.title = SXLTTM.remark
            SXLTTMGroup.showEdit = true
            SXLTTMGroup.unit = UnitStrings.multipleUnit()

            val SXLTTMGroups = ArrayList<SelectDetail>()

            val sxlTtm1 = SelectDetail()
            sxlTtm1.type = SXLTTM1.type
            sxlTtm1.remark = SXLTTM1.remark
            sxlTtm1.toServer = SXLTTM1.toServer
            sxlTtm1.conditionIndex = SXLTTM1.conditionIndex
            SXLTTMGroups.add(sxlTtm1)

            val sxlTtm2 = SelectDetail()
            sxlTtm2.type = SXLTTM2.type
            sxlTtm2.remark = SXLTTM2.remark
            sxlTtm2.toServer = SXLTTM2.toServer
            sxlTtm2.conditionIndex = SXLTTM2.conditionIndex
            SXLTTMGroups.add(sxlTtm2)

            val sxlTtm3 = SelectDetail()
            sxlTtm3.type = SXLTTM3.type
            sxlTtm3.remark = SXLTTM3.remark
            sxlTtm3.toServer = SXLTTM3.toServer
            sxlTtm3.conditionIndex = SXLTTM3.conditionIndex
            SXLTTMGroups.add(sxlTtm3)

            SXLTTMGroup.selectDetail = SXLTTMGroups
            groups.add(SXLTTMGroup)


            // The flow group sets neither unit nor showEdit, and its four rows are flags with
            // toServer "true". Its title comes from FLOWIN, but FLOWIN itself is not added as a
            // row.
            val FLOWINGroup = StockPickerSelectData()
            FLOWINGroup.title = FLOWIN.remark

            val FLOWINGroups = ArrayList<SelectDetail>()

            val FLOWIN1 = SelectDetail()
            FLOWIN1.type = MAINFLOWIN.type
            FLOWIN1.remark = MAINFLOWIN.remark
            FLOWIN1.toServer = MAINFLOWIN.toServer
            FLOWIN1.conditionIndex = MAINFLOWIN.conditionIndex
            FLOWINGroups.add(FLOWIN1)

            val FLOWIN2 = SelectDetail()
            FLOWIN2.type = MAINFLOWOUT.type
            FLOWIN2.remark = MAINFLOWOUT.remark
            FLOWIN2.toServer = MAINFLOWOUT.toServer
            FLOWIN2.conditionIndex = MAINFLOWOUT.conditionIndex
            FLOWINGroups.add(FLOWIN2)

            val FLOWIN3 = SelectDetail()
            FLOWIN3.type = MAINFLOWCONTAININ.type
            FLOWIN3.remark = MAINFLOWCONTAININ.remark
            FLOWIN3.toServer = MAINFLOWCONTAININ.toServer
            FLOWIN3.conditionIndex = MAINFLOWCONTAININ.conditionIndex
            FLOWINGroups.add(FLOWIN3)

            val FLOWIN4 = SelectDetail()
            FLOWIN4.type = MAINFLOWCONTAINOUT.type
            FLOWIN4.remark = MAINFLOWCONTAINOUT.remark
            FLOWIN4.toServer = MAINFLOWCONTAINOUT.toServer
            FLOWIN4.conditionIndex = MAINFLOWCONTAINOUT.conditionIndex
            FLOWINGroups.add(FLOWIN4)

            FLOWINGroup.selectDetail = FLOWINGroups
            groups.add(FLOWINGroup)


            // Returns the 15 groups. Because every call builds new objects, any state a caller
            // stores on them stays local to this call's result.
            return groups
        }

        /**
         * 财务数据
         * */
        fun getFinanceConditionGroups():MutableList<StockPickerSelectData>{
            // Builds seven FIN groups in the order ALRATIO, NETPROFIT, NETPROFITCS,
            // NETPROFITRATIO, RETURNONEQUITY, TURNOVER, TURNOVERCS, which differs from the enum
            // declaration order. Every group here sets showEdit and a unit. The two amount groups,
            // NETPROFIT and TURNOVER, take hundredMillionUnit, and the other five take
            // percentUnit.
            val groups = ArrayList<StockPickerSelectData>()
            /**
             * alRatio
             * */
            val alratioGroup = StockPickerSelectData()
            // The ALRATIO rows run 0%-10%, 10%-30%, 30%-50% and >=50%, sent as fractions. A ratio
            // of exactly 0.3 matches both ALRATIO2 and ALRATIO3.
            alratioGroup.title = ALRATIO.remark
            alratioGroup.unit = UnitStrings.percentUnit()
            alratioGroup.showEdit = true
            val  alRatioGroups = ArrayList<SelectDetail>()

            val alRatio1 = SelectDetail()
            alRatio1.type = ALRATIO1.type
            alRatio1.remark = ALRATIO1.remark
            alRatio1.toServer = ALRATIO1.toServer
            alRatio1.conditionIndex = ALRATIO1.conditionIndex
            alRatioGroups.add(alRatio1)

            val alRatio2 = SelectDetail()
            alRatio2.type = ALRATIO2.type
            alRatio2.remark = ALRATIO2.remark
            alRatio2.toServer = ALRATIO2.toServer
            alRatio2.conditionIndex = ALRATIO2.conditionIndex
            alRatioGroups.add(alRatio2)

            val alRatio3 = SelectDetail()
            alRatio3.type = ALRATIO3.type
            alRatio3.remark = ALRATIO3.remark
            alRatio3.toServer = ALRATIO3.toServer
            alRatio3.conditionIndex = ALRATIO3.conditionIndex
            alRatioGroups.add(alRatio3)

            val alRatio4 = SelectDetail()
            alRatio4.type = ALRATIO4.type
            alRatio4.remark = ALRATIO4.remark
            alRatio4.toServer = ALRATIO4.toServer
            alRatio4.conditionIndex = ALRATIO4.conditionIndex
            alRatioGroups.add(alRatio4)

            alratioGroup.selectDetail = alRatioGroups
            groups.add(alratioGroup)


            /**
             * NETPROFIT
             * */
            val netProfitGroup = StockPickerSelectData()
            // The NETPROFIT rows send raw amounts, while the group takes hundredMillionUnit. For
            // example, 1亿-5亿 is sent as 100000000<=NETPROFIT<=500000000.
            netProfitGroup.title = NETPROFIT.remark
            netProfitGroup.unit = UnitStrings.hundredMillionUnit()
            netProfitGroup.showEdit = true
            val  netProfitGroups = ArrayList<SelectDetail>()

            val netProfit1 = SelectDetail()
            netProfit1.type = NETPROFIT1.type
            netProfit1.remark = NETPROFIT1.remark
            netProfit1.toServer = NETPROFIT1.toServer
            netProfit1.conditionIndex = NETPROFIT1.conditionIndex
            netProfitGroups.add(netProfit1)

            val netProfit2 = SelectDetail()
            netProfit2.type = NETPROFIT2.type
            netProfit2.remark = NETPROFIT2.remark
            netProfit2.toServer = NETPROFIT2.toServer
            netProfit2.conditionIndex = NETPROFIT2.conditionIndex
            netProfitGroups.add(netProfit2)

            val netProfit3 = SelectDetail()
            netProfit3.type = NETPROFIT3.type
            netProfit3.remark = NETPROFIT3.remark
            netProfit3.toServer = NETPROFIT3.toServer
            netProfit3.conditionIndex = NETPROFIT3.conditionIndex
            netProfitGroups.add(netProfit3)

            val netProfit4 = SelectDetail()
            netProfit4.type = NETPROFIT4.type
            netProfit4.remark = NETPROFIT4.remark
            netProfit4.toServer = NETPROFIT4.toServer
            netProfit4.conditionIndex = NETPROFIT4.conditionIndex
            netProfitGroups.add(netProfit4)

            netProfitGroup.selectDetail = netProfitGroups
            groups.add(netProfitGroup)

            /**
             * NETPROFITCS
             * */
            val netProfitCSGroup = StockPickerSelectData()
            // The NETPROFITCS rows send growth as fractions: 20%-50% is sent as
            // 0.2<=NETPROFITCS<=0.5.
            netProfitCSGroup.title = NETPROFITCS.remark
            netProfitCSGroup.unit = UnitStrings.percentUnit()
            netProfitCSGroup.showEdit = true
            val  netProfitCSGroups = ArrayList<SelectDetail>()

            val netProfitCS1 = SelectDetail()
            netProfitCS1.type = NETPROFITCS1.type
            netProfitCS1.remark = NETPROFITCS1.remark
            netProfitCS1.toServer = NETPROFITCS1.toServer
            netProfitCS1.conditionIndex = NETPROFITCS1.conditionIndex
            netProfitCSGroups.add(netProfitCS1)

            val netProfitCS2 = SelectDetail()
            netProfitCS2.type = NETPROFITCS2.type
            netProfitCS2.remark = NETPROFITCS2.remark
            netProfitCS2.toServer = NETPROFITCS2.toServer
            netProfitCS2.conditionIndex = NETPROFITCS2.conditionIndex
            netProfitCSGroups.add(netProfitCS2)

            val netProfitCS3 = SelectDetail()
            netProfitCS3.type = NETPROFITCS3.type
            netProfitCS3.remark = NETPROFITCS3.remark
            netProfitCS3.toServer = NETPROFITCS3.toServer
            netProfitCS3.conditionIndex = NETPROFITCS3.conditionIndex
            netProfitCSGroups.add(netProfitCS3)

            val netProfitCS4 = SelectDetail()
            netProfitCS4.type = NETPROFITCS4.type
            netProfitCS4.remark = NETPROFITCS4.remark
            netProfitCS4.toServer = NETPROFITCS4.toServer
            netProfitCS4.conditionIndex = NETPROFITCS4.conditionIndex
            netProfitCSGroups.add(netProfitCS4)

            netProfitCSGroup.selectDetail = netProfitCSGroups
            groups.add(netProfitCSGroup)

            /**
             * NETPROFITRATIO
             * */
            val netProfitRatioGroup = StockPickerSelectData()
            // The NETPROFITRATIO rows use the 10%, 30% and 50% breakpoints, sent as 0.1, 0.3 and
            // 0.5.
            netProfitRatioGroup.title = NETPROFITRATIO.remark
            netProfitRatioGroup.unit = UnitStrings.percentUnit()
            netProfitRatioGroup.showEdit = true
            val  netProfitRatioGroups = ArrayList<SelectDetail>()

            val netProfitRatio1 = SelectDetail()
            netProfitRatio1.type = NETPROFITRATIO1.type
            netProfitRatio1.remark = NETPROFITRATIO1.remark
            netProfitRatio1.toServer = NETPROFITRATIO1.toServer
            netProfitRatio1.conditionIndex = NETPROFITRATIO1.conditionIndex
            netProfitRatioGroups.add(netProfitRatio1)

            val netProfitRatio2 = SelectDetail()
            netProfitRatio2.type = NETPROFITRATIO2.type
            netProfitRatio2.remark = NETPROFITRATIO2.remark
            netProfitRatio2.toServer = NETPROFITRATIO2.toServer
            netProfitRatio2.conditionIndex = NETPROFITRATIO2.conditionIndex
            netProfitRatioGroups.add(netProfitRatio2)

            val netProfitRatio3 = SelectDetail()
            netProfitRatio3.type = NETPROFITRATIO3.type
            netProfitRatio3.remark = NETPROFITRATIO3.remark
            netProfitRatio3.toServer = NETPROFITRATIO3.toServer
            netProfitRatio3.conditionIndex = NETPROFITRATIO3.conditionIndex
            netProfitRatioGroups.add(netProfitRatio3)

            val netProfitRatio4 = SelectDetail()
            netProfitRatio4.type = NETPROFITRATIO4.type
            netProfitRatio4.remark = NETPROFITRATIO4.remark
            netProfitRatio4.toServer = NETPROFITRATIO4.toServer
            netProfitRatio4.conditionIndex = NETPROFITRATIO4.conditionIndex
            netProfitRatioGroups.add(netProfitRatio4)

            netProfitRatioGroup.selectDetail = netProfitRatioGroups
            groups.add(netProfitRatioGroup)

            /**
             * RETURNONEQUITY
             * */
            val returnOnEquityGroups = StockPickerSelectData()
            // RETURNONEQUITY has the same breakpoints and unit as NETPROFITRATIO. Only the key and
            // the title label differ.
            returnOnEquityGroups.title = RETURNONEQUITY.remark
            returnOnEquityGroups.unit = UnitStrings.percentUnit()
            returnOnEquityGroups.showEdit = true
            val  returnOnEquityList = ArrayList<SelectDetail>()

            val returnOnEquity1 = SelectDetail()
            returnOnEquity1.type = RETURNONEQUITY1.type
            returnOnEquity1.remark = RETURNONEQUITY1.remark
            returnOnEquity1.toServer = RETURNONEQUITY1.toServer
            returnOnEquity1.conditionIndex = RETURNONEQUITY1.conditionIndex
            returnOnEquityList.add(returnOnEquity1)

            val returnOnEquity2 = SelectDetail()
            returnOnEquity2.type = RETURNONEQUITY2.type
            returnOnEquity2.remark = RETURNONEQUITY2.remark
            returnOnEquity2.toServer = RETURNONEQUITY2.toServer
            returnOnEquity2.conditionIndex = RETURNONEQUITY2.conditionIndex
            returnOnEquityList.add(returnOnEquity2)

            val returnOnEquity3 = SelectDetail()
            returnOnEquity3.type = RETURNONEQUITY3.type
            returnOnEquity3.remark = RETURNONEQUITY3.remark
            returnOnEquity3.toServer = RETURNONEQUITY3.toServer
            returnOnEquity3.conditionIndex = RETURNONEQUITY3.conditionIndex
            returnOnEquityList.add(returnOnEquity3)

            val returnOnEquity4 = SelectDetail()
            returnOnEquity4.type = RETURNONEQUITY4.type
            returnOnEquity4.remark = RETURNONEQUITY4.remark
            returnOnEquity4.toServer = RETURNONEQUITY4.toServer
            returnOnEquity4.conditionIndex = RETURNONEQUITY4.conditionIndex
            returnOnEquityList.add(returnOnEquity4)

            returnOnEquityGroups.selectDetail = returnOnEquityList
            groups.add(returnOnEquityGroups)

            /**
             * TURNOVER
             * */
            val turnOverGroups = StockPickerSelectData()
            // The TURNOVER rows mirror NETPROFIT, with raw amounts and the same three 亿
            // breakpoints.
            turnOverGroups.title = TURNOVER.remark
            turnOverGroups.unit = UnitStrings.hundredMillionUnit()
            turnOverGroups.showEdit = true
            val  turnOverList = ArrayList<SelectDetail>()

            val turnOver1 = SelectDetail()
            turnOver1.type = TURNOVER1.type
            turnOver1.remark = TURNOVER1.remark
            turnOver1.toServer = TURNOVER1.toServer
            turnOver1.conditionIndex = TURNOVER1.conditionIndex
            turnOverList.add(turnOver1)

            val turnOver2 = SelectDetail()
            turnOver2.type = TURNOVER2.type
            turnOver2.remark = TURNOVER2.remark
            turnOver2.toServer = TURNOVER2.toServer
            turnOver2.conditionIndex = TURNOVER2.conditionIndex
            turnOverList.add(turnOver2)

            val turnOver3 = SelectDetail()
            turnOver3.type = TURNOVER3.type
            turnOver3.remark = TURNOVER3.remark
            turnOver3.toServer = TURNOVER3.toServer
            turnOver3.conditionIndex = TURNOVER3.conditionIndex
            turnOverList.add(turnOver3)

            val turnOver4 = SelectDetail()
            turnOver4.type = TURNOVER4.type
            turnOver4.remark = TURNOVER4.remark
            turnOver4.toServer = TURNOVER4.toServer
            turnOver4.conditionIndex = TURNOVER4.conditionIndex
            turnOverList.add(turnOver4)

            turnOverGroups.selectDetail = turnOverList
            groups.add(turnOverGroups)

            /**
             * TURNOVERCS
             * */
            val turnOverCSGroups = StockPickerSelectData()
            // The TURNOVERCS rows mirror NETPROFITCS, with fraction bounds at 0.2, 0.5 and 1.
            turnOverCSGroups.title = TURNOVERCS.remark
            turnOverCSGroups.unit = UnitStrings.percentUnit()
            turnOverCSGroups.showEdit = true
            val  turnOverCSList = ArrayList<SelectDetail>()

            val turnOverCS1 = SelectDetail()
            turnOverCS1.type = TURNOVERCS1.type
            turnOverCS1.remark = TURNOVERCS1.remark
            turnOverCS1.toServer = TURNOVERCS1.toServer
            turnOverCS1.conditionIndex = TURNOVERCS1.conditionIndex
            turnOverCSList.add(turnOverCS1)

            val turnOverCS2 = SelectDetail()
            turnOverCS2.type = TURNOVERCS2.type
            turnOverCS2.remark = TURNOVERCS2.remark
            turnOverCS2.toServer = TURNOVERCS2.toServer
            turnOverCS2.conditionIndex = TURNOVERCS2.conditionIndex
            turnOverCSList.add(turnOverCS2)

            val turnOverCS3 = SelectDetail()
            turnOverCS3.type = TURNOVERCS3.type
            turnOverCS3.remark = TURNOVERCS3.remark
            turnOverCS3.toServer = TURNOVERCS3.toServer
            turnOverCS3.conditionIndex = TURNOVERCS3.conditionIndex
            turnOverCSList.add(turnOverCS3)

            val turnOverCS4 = SelectDetail()
            turnOverCS4.type = TURNOVERCS4.type
            turnOverCS4.remark = TURNOVERCS4.remark
            turnOverCS4.toServer = TURNOVERCS4.toServer
            turnOverCS4.conditionIndex = TURNOVERCS4.conditionIndex
            turnOverCSList.add(turnOverCS4)

            turnOverCSGroups.selectDetail = turnOverCSList
            groups.add(turnOverCSGroups)
            // Returns the seven finance groups, newly built on each call.
            return groups
        }

        // 资金流入
        fun getFlowConditions():MutableList<SelectDetail>{
            // Returns five key-only rows for fund flow. No type, remark or toServer is set on
            // them, so these rows carry nothing but conditionIndex.
            val flowList = ArrayList<SelectDetail>()

            // The first row uses FLOWIN's key, which is MAINFLOWIN. As a result, the first two
            // rows of the list have the same conditionIndex.
            val from = SelectDetail()
            from.conditionIndex = FLOWIN.conditionIndex
            flowList.add(from)

            val mainFlowIn = SelectDetail()
            mainFlowIn.conditionIndex = MAINFLOWIN.conditionIndex
            flowList.add(mainFlowIn)

            val mainFlowOut = SelectDetail()
            mainFlowOut.conditionIndex = MAINFLOWOUT.conditionIndex
            flowList.add(mainFlowOut)

            val mainFlowContainIn = SelectDetail()
            mainFlowContainIn.conditionIndex = MAINFLOWCONTAININ.conditionIndex
            flowList.add(mainFlowContainIn)

            val mainFlowContainOut = SelectDetail()
            mainFlowContainOut.conditionIndex = MAINFLOWCONTAINOUT.conditionIndex
            flowList.add(mainFlowContainOut)
            return flowList
        }

        // 大小比较和上穿下穿
        fun getCompareConditions():MutableList<SelectDetail>{
            // Returns the four relation rows with all four fields copied, in the order LESS (<=),
            // MORE (>=), UP (_UP_), DOWN (_DOWN_).
            val compareList = ArrayList<SelectDetail>()

            val less = SelectDetail()
            less.type = LESS.type
            less.remark = LESS.remark
            less.toServer = LESS.toServer
            less.conditionIndex = LESS.conditionIndex
            compareList.add(less)

            val more = SelectDetail()
            more.type = MORE.type
            more.remark = MORE.remark
            more.toServer = MORE.toServer
            more.conditionIndex = MORE.conditionIndex
            compareList.add(more)

            val up = SelectDetail()
            up.type = UP.type
            up.remark = UP.remark
            up.toServer = UP.toServer
            up.conditionIndex = UP.conditionIndex
            compareList.add(up)

            val down = SelectDetail()
            down.type = DOWN.type
            down.remark = DOWN.remark
            down.toServer = DOWN.toServer
            down.conditionIndex = DOWN.conditionIndex
            compareList.add(down)

            return compareList
        }

        /**
         * Builds four daily MA rows: the bullish and bearish arrangement flags, then the two
         * custom variants. Only the custom rows take their conditionIndex from toServer.
         */
        fun getDayMaConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val bulls = SelectDetail()
            bulls.type = DAYMATHEBULLS.type
            bulls.remark = DAYMATHEBULLS.remark
            bulls.toServer = DAYMATHEBULLS.toServer
            bulls.conditionIndex = DAYMATHEBULLS.conditionIndex
            conditionList.add(bulls)

            val bears = SelectDetail()
            bears.type = DAYMASHORT.type
            bears.remark = DAYMASHORT.remark
            bears.toServer = DAYMASHORT.toServer
            bears.conditionIndex = DAYMASHORT.conditionIndex
            conditionList.add(bears)

            //自定义
            val custom = SelectDetail()
            custom.type = DAYMACUSTOM.type
            custom.remark = DAYMACUSTOM.remark
            custom.toServer = DAYMACUSTOM.toServer
            // The key comes from toServer, giving MACUSTOMTYPE1 here and MACUSTOMTYPE2 for the
            // next row. Copying DAYMACUSTOM.conditionIndex instead would give both rows
            // DAYMA_MACUSTOMTYPE.
            custom.conditionIndex = DAYMACUSTOM.toServer
            conditionList.add(custom)

            val custom1 = SelectDetail()
            custom1.type = DAYMACUSTOM2.type
            custom1.remark = DAYMACUSTOM2.remark
            custom1.toServer = DAYMACUSTOM2.toServer
            custom1.conditionIndex = DAYMACUSTOM2.toServer
            conditionList.add(custom1)

            return conditionList
        }

        /**
         * Lists the seven daily line choices in fixed order: MA5, MA10, MA20, MA30, MA60, open
         * price, close price. All seven have an empty toServer and type TECH.
         */
        fun getDayMaLineConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val firstMaLine = SelectDetail()
            firstMaLine.type = DAYMA5.type
            firstMaLine.remark = DAYMA5.remark
            firstMaLine.toServer = DAYMA5.toServer
            firstMaLine.conditionIndex = DAYMA5.conditionIndex
            conditionList.add(firstMaLine)

            val secondMaLine = SelectDetail()
            secondMaLine.type = DAYMA10.type
            secondMaLine.remark = DAYMA10.remark
            secondMaLine.toServer = DAYMA10.toServer
            secondMaLine.conditionIndex = DAYMA10.conditionIndex
            conditionList.add(secondMaLine)

            val thirdMaLine = SelectDetail()
            thirdMaLine.type = DAYMA20.type
            thirdMaLine.remark = DAYMA20.remark
            thirdMaLine.toServer = DAYMA20.toServer
            thirdMaLine.conditionIndex = DAYMA20.conditionIndex
            conditionList.add(thirdMaLine)

            val fouttMaLine = SelectDetail()
            fouttMaLine.type = DAYMA30.type
            fouttMaLine.remark = DAYMA30.remark
            fouttMaLine.toServer = DAYMA30.toServer
            fouttMaLine.conditionIndex = DAYMA30.conditionIndex
            conditionList.add(fouttMaLine)

            val fiveMaLine = SelectDetail()
            fiveMaLine.type = DAYMA60.type
            fiveMaLine.remark = DAYMA60.remark
            fiveMaLine.toServer = DAYMA60.toServer
            fiveMaLine.conditionIndex = DAYMA60.conditionIndex
            conditionList.add(fiveMaLine)

            val open = SelectDetail()
            open.type = DAYOPENPRICE.type
            open.remark = DAYOPENPRICE.remark
            open.toServer = DAYOPENPRICE.toServer
            open.conditionIndex = DAYOPENPRICE.conditionIndex
            conditionList.add(open)

            val close = SelectDetail()
            close.type = DAYCLOSEPRICE.type
            close.remark = DAYCLOSEPRICE.remark
            close.toServer = DAYCLOSEPRICE.toServer
            close.conditionIndex = DAYCLOSEPRICE.conditionIndex
            conditionList.add(close)

            return conditionList
        }

        /**
         * This is the month version of getDayMaConditions, with the same four-row layout. Its two
         * custom rows are likewise keyed from toServer.
         */
        fun getMonthMaConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val bulls = SelectDetail()
            bulls.type = MONTHMATHEBULLS.type
            bulls.remark = MONTHMATHEBULLS.remark
            bulls.toServer = MONTHMATHEBULLS.toServer
            bulls.conditionIndex = MONTHMATHEBULLS.conditionIndex
            conditionList.add(bulls)

            val bears = SelectDetail()
            bears.type = MONTHMASHORT.type
            bears.remark = MONTHMASHORT.remark
            bears.toServer = MONTHMASHORT.toServer
            bears.conditionIndex = MONTHMASHORT.conditionIndex
            conditionList.add(bears)

            //自定义
            val custom = SelectDetail()
            custom.type = MONTHMACUSTOM.type
            custom.remark = MONTHMACUSTOM.remark
            custom.toServer = MONTHMACUSTOM.toServer
            custom.conditionIndex = MONTHMACUSTOM.toServer
            conditionList.add(custom)

            val custom1 = SelectDetail()
            custom1.type = MONTHMACUSTOM2.type
            custom1.remark = MONTHMACUSTOM2.remark
            custom1.toServer = MONTHMACUSTOM2.toServer
            custom1.conditionIndex = MONTHMACUSTOM2.toServer
            conditionList.add(custom1)

            return conditionList
        }

        /**
         * This is the month version of the daily line list: MA5 to MA60, then open and close. The
         * keys are prefixed MONTH.
         */
        fun getMonthMaLineConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val firstMaLine = SelectDetail()
            firstMaLine.type = MONTHMA5.type
            firstMaLine.remark = MONTHMA5.remark
            firstMaLine.toServer = MONTHMA5.toServer
            firstMaLine.conditionIndex = MONTHMA5.conditionIndex
            conditionList.add(firstMaLine)

            val secondMaLine = SelectDetail()
            secondMaLine.type = MONTHMA10.type
            secondMaLine.remark = MONTHMA10.remark
            secondMaLine.toServer = MONTHMA10.toServer
            secondMaLine.conditionIndex = MONTHMA10.conditionIndex
            conditionList.add(secondMaLine)

            val thirdMaLine = SelectDetail()
            thirdMaLine.type = MONTHMA20.type
            thirdMaLine.remark = MONTHMA20.remark
            thirdMaLine.toServer = MONTHMA20.toServer
            thirdMaLine.conditionIndex = MONTHMA20.conditionIndex
            conditionList.add(thirdMaLine)

            val fouttMaLine = SelectDetail()
            fouttMaLine.type = MONTHMA30.type
            fouttMaLine.remark = MONTHMA30.remark
            fouttMaLine.toServer = MONTHMA30.toServer
            fouttMaLine.conditionIndex = MONTHMA30.conditionIndex
            conditionList.add(fouttMaLine)

            val fiveMaLine = SelectDetail()
            fiveMaLine.type = MONTHMA60.type
            fiveMaLine.remark = MONTHMA60.remark
            fiveMaLine.toServer = MONTHMA60.toServer
            fiveMaLine.conditionIndex = MONTHMA60.conditionIndex
            conditionList.add(fiveMaLine)

            val open = SelectDetail()
            open.type = MONTHOPENPRICE.type
            open.remark = MONTHOPENPRICE.remark
            open.toServer = MONTHOPENPRICE.toServer
            open.conditionIndex = MONTHOPENPRICE.conditionIndex
            conditionList.add(open)

            val close = SelectDetail()
            close.type = MONTHCLOSEPRICE.type
            close.remark = MONTHCLOSEPRICE.remark
            close.toServer = MONTHCLOSEPRICE.toServer
            close.conditionIndex = MONTHCLOSEPRICE.conditionIndex
            conditionList.add(close)

            return conditionList
        }

        /**
         * This is the sixty version of the MA condition rows. The custom rows are keyed
         * MACUSTOMTYPE1 and MACUSTOMTYPE2 from toServer, not by 60MA_MACUSTOMTYPE.
         */
        fun getSixtyMaConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val bulls = SelectDetail()
            bulls.type = SIXTYMATHEBULLS.type
            bulls.remark = SIXTYMATHEBULLS.remark
            bulls.toServer = SIXTYMATHEBULLS.toServer
            bulls.conditionIndex = SIXTYMATHEBULLS.conditionIndex
            conditionList.add(bulls)

            val bears = SelectDetail()
            bears.type = SIXTYMASHORT.type
            bears.remark = SIXTYMASHORT.remark
            bears.toServer = SIXTYMASHORT.toServer
            bears.conditionIndex = SIXTYMASHORT.conditionIndex
            conditionList.add(bears)

            //自定义
            val custom = SelectDetail()
            custom.type = SIXTYMACUSTOM.type
            custom.remark = SIXTYMACUSTOM.remark
            custom.toServer = SIXTYMACUSTOM.toServer
            custom.conditionIndex = SIXTYMACUSTOM.toServer
            conditionList.add(custom)

            val custom1 = SelectDetail()
            custom1.type = SIXTYMACUSTOM2.type
            custom1.remark = SIXTYMACUSTOM2.remark
            custom1.toServer = SIXTYMACUSTOM2.toServer
            custom1.conditionIndex = SIXTYMACUSTOM2.toServer
            conditionList.add(custom1)

            return conditionList
        }

        /**
         * This is the sixty version of the line list. Every key here starts with 60, for example
         * 60MA5 and 60CLOSEPRICE.
         */
        fun getSixtyMaLineConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val firstMaLine = SelectDetail()
            firstMaLine.type = SIXTYMA5.type
            firstMaLine.remark = SIXTYMA5.remark
            firstMaLine.toServer = SIXTYMA5.toServer
            firstMaLine.conditionIndex = SIXTYMA5.conditionIndex
            conditionList.add(firstMaLine)

            val secondMaLine = SelectDetail()
            secondMaLine.type = SIXTYMA10.type
            secondMaLine.remark = SIXTYMA10.remark
            secondMaLine.toServer = SIXTYMA10.toServer
            secondMaLine.conditionIndex = SIXTYMA10.conditionIndex
            conditionList.add(secondMaLine)

            val thirdMaLine = SelectDetail()
            thirdMaLine.type = SIXTYMA20.type
            thirdMaLine.remark = SIXTYMA20.remark
            thirdMaLine.toServer = SIXTYMA20.toServer
            thirdMaLine.conditionIndex = SIXTYMA20.conditionIndex
            conditionList.add(thirdMaLine)

            val fouttMaLine = SelectDetail()
            fouttMaLine.type = SIXTYMA30.type
            fouttMaLine.remark = SIXTYMA30.remark
            fouttMaLine.toServer = SIXTYMA30.toServer
            fouttMaLine.conditionIndex = SIXTYMA30.conditionIndex
            conditionList.add(fouttMaLine)

            val fiveMaLine = SelectDetail()
            fiveMaLine.type = SIXTYMA60.type
            fiveMaLine.remark = SIXTYMA60.remark
            fiveMaLine.toServer = SIXTYMA60.toServer
            fiveMaLine.conditionIndex = SIXTYMA60.conditionIndex
            conditionList.add(fiveMaLine)

            val open = SelectDetail()
            open.type = SIXTYOPENPRICE.type
            open.remark = SIXTYOPENPRICE.remark
            open.toServer = SIXTYOPENPRICE.toServer
            open.conditionIndex = SIXTYOPENPRICE.conditionIndex
            conditionList.add(open)

            val close = SelectDetail()
            close.type = SIXTYCLOSEPRICE.type
            close.remark = SIXTYCLOSEPRICE.remark
            close.toServer = SIXTYCLOSEPRICE.toServer
            close.conditionIndex = SIXTYCLOSEPRICE.conditionIndex
            conditionList.add(close)

            return conditionList
        }

        /**
         * This is the week version of the MA condition rows, in the same order: bulls, bears,
         * custom 1, custom 2.
         */
        fun getWeekMaConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val bulls = SelectDetail()
            bulls.type = WEEKMATHEBULLS.type
            bulls.remark = WEEKMATHEBULLS.remark
            bulls.toServer = WEEKMATHEBULLS.toServer
            bulls.conditionIndex = WEEKMATHEBULLS.conditionIndex
            conditionList.add(bulls)

            val bears = SelectDetail()
            bears.type = WEEKMASHORT.type
            bears.remark = WEEKMASHORT.remark
            bears.toServer = WEEKMASHORT.toServer
            bears.conditionIndex = WEEKMASHORT.conditionIndex
            conditionList.add(bears)

            //自定义
            val custom = SelectDetail()
            custom.type = WEEKMACUSTOM.type
            custom.remark = WEEKMACUSTOM.remark
            custom.toServer = WEEKMACUSTOM.toServer
            custom.conditionIndex = WEEKMACUSTOM.toServer
            conditionList.add(custom)

            val custom1 = SelectDetail()
            custom1.type = WEEKMACUSTOM2.type
            custom1.remark = WEEKMACUSTOM2.remark
            custom1.toServer = WEEKMACUSTOM2.toServer
            custom1.conditionIndex = WEEKMACUSTOM2.toServer
            conditionList.add(custom1)

            return conditionList
        }

        /**
         * This is the week version of the line list. Its keys are prefixed WEEK, and its order is
         * the same as in the other three timeframes.
         */
        fun getWeekMaLineConditions():MutableList<SelectDetail>{
            val conditionList = ArrayList<SelectDetail>()

            val firstMaLine = SelectDetail()
            firstMaLine.type = WEEKMA5.type
            firstMaLine.remark = WEEKMA5.remark
            firstMaLine.toServer = WEEKMA5.toServer
            firstMaLine.conditionIndex = WEEKMA5.conditionIndex
            conditionList.add(firstMaLine)

            val secondMaLine = SelectDetail()
            secondMaLine.type = WEEKMA10.type
            secondMaLine.remark = WEEKMA10.remark
            secondMaLine.toServer = WEEKMA10.toServer
            secondMaLine.conditionIndex = WEEKMA10.conditionIndex
            conditionList.add(secondMaLine)

            val thirdMaLine = SelectDetail()
            thirdMaLine.type = WEEKMA20.type
            thirdMaLine.remark = WEEKMA20.remark
            thirdMaLine.toServer = WEEKMA20.toServer
            thirdMaLine.conditionIndex = WEEKMA20.conditionIndex
            conditionList.add(thirdMaLine)

            val fouttMaLine = SelectDetail()
            fouttMaLine.type = WEEKMA30.type
            fouttMaLine.remark = WEEKMA30.remark
            fouttMaLine.toServer = WEEKMA30.toServer
            fouttMaLine.conditionIndex = WEEKMA30.conditionIndex
            conditionList.add(fouttMaLine)

            val fiveMaLine = SelectDetail()
            fiveMaLine.type = WEEKMA60.type
            fiveMaLine.remark = WEEKMA60.remark
            fiveMaLine.toServer = WEEKMA60.toServer
            fiveMaLine.conditionIndex = WEEKMA60.conditionIndex
            conditionList.add(fiveMaLine)

            val open = SelectDetail()
            open.type = WEEKOPENPRICE.type
            open.remark = WEEKOPENPRICE.remark
            open.toServer = WEEKOPENPRICE.toServer
            open.conditionIndex = WEEKOPENPRICE.conditionIndex
            conditionList.add(open)

            val close = SelectDetail()
            close.type = WEEKCLOSEPRICE.type
            close.remark = WEEKCLOSEPRICE.remark
            close.toServer = WEEKCLOSEPRICE.toServer
            close.conditionIndex = WEEKCLOSEPRICE.conditionIndex
            conditionList.add(close)

            return conditionList
        }

        /**
         * 基础价格条件
         * */
        fun getBasePriceConditions():MutableList<SelectDetail>{
            // Returns five key-only rows, LASTPRICE followed by the four price flags. Unlike the
            // price group in getBaseConditionGroups, this list includes LASTPRICE's key.
            val basePriceList = ArrayList<SelectDetail>()

            val lastPrice = SelectDetail()
            lastPrice.conditionIndex = LASTPRICE.conditionIndex
            basePriceList.add(lastPrice)

            val twoWeekHigh = SelectDetail()
            twoWeekHigh.conditionIndex = FIVETWOWEEKHIGH.conditionIndex
            basePriceList.add(twoWeekHigh)

            val twoWeekLow = SelectDetail()
            twoWeekLow.conditionIndex = FIVETWOWEEKLOW.conditionIndex
            basePriceList.add(twoWeekLow)

            val ipoPrice = SelectDetail()
            ipoPrice.conditionIndex = IPOPRICE.conditionIndex
            basePriceList.add(ipoPrice)

            val navPerStock = SelectDetail()
            navPerStock.conditionIndex = NAVPERSTOCK.conditionIndex
            basePriceList.add(navPerStock)
            return basePriceList
        }

        /**
         * 市场附加条件
         * */
        fun getMarketConditions():MutableList<StockPickerSelectData>{
            // Returns the two market groups, GG then MG, each holding one row. canShowPop is set
            // to false on both.
            val marketGroups = ArrayList<StockPickerSelectData>()

            val ggGroup = StockPickerSelectData()
            ggGroup.title = GG.remark
            ggGroup.canShowPop = false
            // Only GG's group is marked checked; MG's group never assigns isChecked in this
            // method.
            ggGroup.isChecked = true
            val ggList = ArrayList<SelectDetail>()
            val gg = SelectDetail()
            // The market rows copy type, remark and conditionIndex but not toServer, so HK and US
            // reach each row only through conditionIndex.
            gg.type = GG.type
            gg.remark = GG.remark
            gg.conditionIndex = GG.conditionIndex
            ggList.add(gg)
            ggGroup.selectDetail = ggList
            marketGroups.add(ggGroup)

            val mgGroup = StockPickerSelectData()
            mgGroup.title = MG.remark
            mgGroup.canShowPop = false
            val mgList = ArrayList<SelectDetail>()
            val mg = SelectDetail()
            mg.type = MG.type
            mg.remark = MG.remark
            mg.conditionIndex = MG.conditionIndex
            mgList.add(mg)
            mgGroup.selectDetail = mgList
            marketGroups.add(mgGroup)

            return marketGroups
        }

        /**
         * 日线条件
         * */
        fun getDayTechConditions():MutableList<StockPickerSelectData>{
            // Builds four daily technical groups in the order BOLL, KDJ, MACD, MA. Only the MA
            // group gets a conditionIndex (DAYMATHE) and canShowPop = true. Its rows are just the
            // two arrangement flags, while the custom MA rows come from getDayMaConditions.
            val daytechConditions = ArrayList<StockPickerSelectData>()

            val bollGroup = StockPickerSelectData()
            // BOLLTOPUPRAIL's remark titles the group. The rows are the four DAY rail flags in the
            // fixed order of upper rail up, middle rail up, lower rail down, middle rail down.
            bollGroup.title = BOLLTOPUPRAIL.remark
            val dayBollList = ArrayList<SelectDetail>()

            val upTop = SelectDetail()
            upTop.type = DAYBOLLTOPUPRAIL.type
            upTop.remark = DAYBOLLTOPUPRAIL.remark
            upTop.toServer = DAYBOLLTOPUPRAIL.toServer
            upTop.conditionIndex = DAYBOLLTOPUPRAIL.conditionIndex
            dayBollList.add(upTop)

            val topRail = SelectDetail()
            topRail.type = DAYBOLLTOPRAIL.type
            topRail.remark = DAYBOLLTOPRAIL.remark
            topRail.toServer = DAYBOLLTOPRAIL.toServer
            topRail.conditionIndex = DAYBOLLTOPRAIL.conditionIndex
            dayBollList.add(topRail)

            val underPassRail = SelectDetail()
            underPassRail.type = DAYBOLLUNDERPASSRAIL.type
            underPassRail.remark = DAYBOLLUNDERPASSRAIL.remark
            underPassRail.toServer = DAYBOLLUNDERPASSRAIL.toServer
            underPassRail.conditionIndex = DAYBOLLUNDERPASSRAIL.conditionIndex
            dayBollList.add(underPassRail)

            val downMidRail = SelectDetail()
            downMidRail.type = DAYBOLLDOWNMIDRAIL.type
            downMidRail.remark = DAYBOLLDOWNMIDRAIL.remark
            downMidRail.toServer = DAYBOLLDOWNMIDRAIL.toServer
            downMidRail.conditionIndex = DAYBOLLDOWNMIDRAIL.conditionIndex
            dayBollList.add(downMidRail)

            bollGroup.selectDetail = dayBollList
            daytechConditions.add(bollGroup)

            val dayKdjGroup = StockPickerSelectData()
            // The KDJ group has a title only, with no key or popup flag. Its rows are the golden
            // cross, then the death cross.
            dayKdjGroup.title = KDJGOLD.remark

            val dayKdjList = ArrayList<SelectDetail>()

            val dayKdjIn = SelectDetail()
            dayKdjIn.type = DAYKDJGOLD.type
            dayKdjIn.remark = DAYKDJGOLD.remark
            dayKdjIn.toServer = DAYKDJGOLD.toServer
            dayKdjIn.conditionIndex = DAYKDJGOLD.conditionIndex
            dayKdjList.add(dayKdjIn)

            val dayKdjOut = SelectDetail()
            dayKdjOut.type = DAYKDJDEATH.type
            dayKdjOut.remark = DAYKDJDEATH.remark
            dayKdjOut.toServer = DAYKDJDEATH.toServer
            dayKdjOut.conditionIndex = DAYKDJDEATH.conditionIndex
            dayKdjList.add(dayKdjOut)

            dayKdjGroup.selectDetail = dayKdjList
            daytechConditions.add(dayKdjGroup)

            val dayMacdGroup = StockPickerSelectData()
            // The MACD group is laid out like the KDJ group, with the golden row first.
            dayMacdGroup.title = MACDGOLD.remark
            val dayMacdList = ArrayList<SelectDetail>()

            val dayMacdIn = SelectDetail()
            dayMacdIn.type = DAYMACDGOLD.type
            dayMacdIn.remark = DAYMACDGOLD.remark
            dayMacdIn.toServer = DAYMACDGOLD.toServer
            dayMacdIn.conditionIndex = DAYMACDGOLD.conditionIndex
            dayMacdList.add(dayMacdIn)

            val dayMacdOut = SelectDetail()
            dayMacdOut.type = DAYMACDDEATH.type
            dayMacdOut.remark = DAYMACDDEATH.remark
            dayMacdOut.toServer = DAYMACDDEATH.toServer
            dayMacdOut.conditionIndex = DAYMACDDEATH.conditionIndex
            dayMacdList.add(dayMacdOut)

            dayMacdGroup.selectDetail = dayMacdList
            daytechConditions.add(dayMacdGroup)

            val dayMaGroup = StockPickerSelectData()
            // The MA group's key is the DAYMAMATHE constant's key, which is the string DAYMATHE
            // and differs from the constant name.
            dayMaGroup.title = DAYMAMATHE.remark
            dayMaGroup.conditionIndex = DAYMAMATHE.conditionIndex
            dayMaGroup.canShowPop = true
            val dayMaList = ArrayList<SelectDetail>()

            val dayMaIn = SelectDetail()
            dayMaIn.type = DAYMATHEBULLS.type
            dayMaIn.remark = DAYMATHEBULLS.remark
            dayMaIn.toServer = DAYMATHEBULLS.toServer
            dayMaIn.conditionIndex = DAYMATHEBULLS.conditionIndex
            dayMaList.add(dayMaIn)

            val dayMaOut = SelectDetail()
            dayMaOut.type = DAYMASHORT.type
            dayMaOut.remark = DAYMASHORT.remark
            dayMaOut.toServer = DAYMASHORT.toServer
            dayMaOut.conditionIndex = DAYMASHORT.conditionIndex
            dayMaList.add(dayMaOut)

            dayMaGroup.selectDetail = dayMaList
            daytechConditions.add(dayMaGroup)

            return daytechConditions
        }

        /**
         * 月线条件
         * */
        fun getMonthTechConditions():MutableList<StockPickerSelectData>{
            // This is the month version of getDayTechConditions. It uses the same four groups and
            // flags, and its MA group is keyed MONTHMATHE.
            val monthTechGroups = ArrayList<StockPickerSelectData>()

            val bollGroup = StockPickerSelectData()
            bollGroup.title = BOLLTOPUPRAIL.remark
            val monthBollList = ArrayList<SelectDetail>()

            val upTop = SelectDetail()
            upTop.type = MONTHBOLLTOPUPRAIL.type
            upTop.remark = MONTHBOLLTOPUPRAIL.remark
            upTop.toServer = MONTHBOLLTOPUPRAIL.toServer
            upTop.conditionIndex = MONTHBOLLTOPUPRAIL.conditionIndex
            monthBollList.add(upTop)

            val topRail = SelectDetail()
            topRail.type = MONTHBOLLTOPRAIL.type
            topRail.remark = MONTHBOLLTOPRAIL.remark
            topRail.toServer = MONTHBOLLTOPRAIL.toServer
            topRail.conditionIndex = MONTHBOLLTOPRAIL.conditionIndex
            monthBollList.add(topRail)

            val underPassRail = SelectDetail()
            underPassRail.type = MONTHBOLLUNDERPASSRAIL.type
            underPassRail.remark = MONTHBOLLUNDERPASSRAIL.remark
            underPassRail.toServer = MONTHBOLLUNDERPASSRAIL.toServer
            underPassRail.conditionIndex = MONTHBOLLUNDERPASSRAIL.conditionIndex
            monthBollList.add(underPassRail)

            val downMidRail = SelectDetail()
            downMidRail.type = MONTHBOLLDOWNMIDRAIL.type
            downMidRail.remark = MONTHBOLLDOWNMIDRAIL.remark
            downMidRail.toServer = MONTHBOLLDOWNMIDRAIL.toServer
            downMidRail.conditionIndex = MONTHBOLLDOWNMIDRAIL.conditionIndex
            monthBollList.add(downMidRail)

            bollGroup.selectDetail = monthBollList
            monthTechGroups.add(bollGroup)

            val monthKdjGroup = StockPickerSelectData()
            monthKdjGroup.title = KDJGOLD.remark

            val monthKdjList = ArrayList<SelectDetail>()

            val monthKdjIn = SelectDetail()
            monthKdjIn.type = MONTHKDJGOLD.type
            monthKdjIn.remark = MONTHKDJGOLD.remark
            monthKdjIn.toServer = MONTHKDJGOLD.toServer
            monthKdjIn.conditionIndex = MONTHKDJGOLD.conditionIndex
            monthKdjList.add(monthKdjIn)

            val monthKdjOut = SelectDetail()
            monthKdjOut.type = MONTHKDJDEATH.type
            monthKdjOut.remark = MONTHKDJDEATH.remark
            monthKdjOut.toServer = MONTHKDJDEATH.toServer
            monthKdjOut.conditionIndex = MONTHKDJDEATH.conditionIndex
            monthKdjList.add(monthKdjOut)

            monthKdjGroup.selectDetail = monthKdjList
            monthTechGroups.add(monthKdjGroup)

            val monthMacdGroup = StockPickerSelectData()
            monthMacdGroup.title = MACDGOLD.remark
            val monthMacdList = ArrayList<SelectDetail>()

            val monthMacdIn = SelectDetail()
            monthMacdIn.type = MONTHMACDGOLD.type
            monthMacdIn.remark = MONTHMACDGOLD.remark
            monthMacdIn.toServer = MONTHMACDGOLD.toServer
            monthMacdIn.conditionIndex = MONTHMACDGOLD.conditionIndex
            monthMacdList.add(monthMacdIn)

            val monthMacdOut = SelectDetail()
            monthMacdOut.type = MONTHMACDDEATH.type
            monthMacdOut.remark = MONTHMACDDEATH.remark
            monthMacdOut.toServer = MONTHMACDDEATH.toServer
            monthMacdOut.conditionIndex = MONTHMACDDEATH.conditionIndex
            monthMacdList.add(monthMacdOut)

            monthMacdGroup.selectDetail = monthMacdList
            monthTechGroups.add(monthMacdGroup)

            val monthMaGroup = StockPickerSelectData()
            monthMaGroup.title = MONTHMATHE.remark
            monthMaGroup.conditionIndex = MONTHMATHE.conditionIndex
            monthMaGroup.canShowPop = true
            val monthMaList = ArrayList<SelectDetail>()

            val monthMaIn = SelectDetail()
            monthMaIn.type = MONTHMATHEBULLS.type
            monthMaIn.remark = MONTHMATHEBULLS.remark
            monthMaIn.toServer = MONTHMATHEBULLS.toServer
            monthMaIn.conditionIndex = MONTHMATHEBULLS.conditionIndex
            monthMaList.add(monthMaIn)

            val monthMaOut = SelectDetail()
            monthMaOut.type = MONTHMASHORT.type
            monthMaOut.remark = MONTHMASHORT.remark
            monthMaOut.toServer = MONTHMASHORT.toServer
            monthMaOut.conditionIndex = MONTHMASHORT.conditionIndex
            monthMaList.add(monthMaOut)

            monthMaGroup.selectDetail = monthMaList
            monthTechGroups.add(monthMaGroup)


            return monthTechGroups
        }

        /**
         * 60线条件
         * */
        fun getSixtyTechConditions():MutableList<StockPickerSelectData>{
            // This is the sixty version of getDayTechConditions. Every row comes from a SIXTY
            // constant, and the MA group is keyed with SIXTYMATHE's key.
            val monthTechGroups = ArrayList<StockPickerSelectData>()

            val bollGroup = StockPickerSelectData()
            bollGroup.title = BOLLTOPUPRAIL.remark
            val sixtyBollList = ArrayList<SelectDetail>()

            val upTop = SelectDetail()
            upTop.type = SIXTYBOLLTOPUPRAIL.type
            upTop.remark = SIXTYBOLLTOPUPRAIL.remark
            upTop.toServer = SIXTYBOLLTOPUPRAIL.toServer
            upTop.conditionIndex = SIXTYBOLLTOPUPRAIL.conditionIndex
            sixtyBollList.add(upTop)

            val topRail = SelectDetail()
            topRail.type = SIXTYBOLLTOPRAIL.type
            topRail.remark = SIXTYBOLLTOPRAIL.remark
            topRail.toServer = SIXTYBOLLTOPRAIL.toServer
            topRail.conditionIndex = SIXTYBOLLTOPRAIL.conditionIndex
            sixtyBollList.add(topRail)

            val underPassRail = SelectDetail()
            underPassRail.type = SIXTYBOLLUNDERPASSRAIL.type
            underPassRail.remark = SIXTYBOLLUNDERPASSRAIL.remark
            underPassRail.toServer = SIXTYBOLLUNDERPASSRAIL.toServer
            underPassRail.conditionIndex = SIXTYBOLLUNDERPASSRAIL.conditionIndex
            sixtyBollList.add(underPassRail)

            val downMidRail = SelectDetail()
            downMidRail.type = SIXTYBOLLDOWNMIDRAIL.type
            downMidRail.remark = SIXTYBOLLDOWNMIDRAIL.remark
            downMidRail.toServer = SIXTYBOLLDOWNMIDRAIL.toServer
            downMidRail.conditionIndex = SIXTYBOLLDOWNMIDRAIL.conditionIndex
            sixtyBollList.add(downMidRail)

            bollGroup.selectDetail = sixtyBollList
            monthTechGroups.add(bollGroup)

            val monthKdjGroup = StockPickerSelectData()
            monthKdjGroup.title = KDJGOLD.remark

            val sixtyKdjList = ArrayList<SelectDetail>()

            val sixtyKdjIn = SelectDetail()
            sixtyKdjIn.type = SIXTYKDJGOLD.type
            sixtyKdjIn.remark = SIXTYKDJGOLD.remark
            sixtyKdjIn.toServer = SIXTYKDJGOLD.toServer
            sixtyKdjIn.conditionIndex = SIXTYKDJGOLD.conditionIndex
            sixtyKdjList.add(sixtyKdjIn)

            val sixtyKdjOut = SelectDetail()
            sixtyKdjOut.type = SIXTYKDJDEATH.type
            sixtyKdjOut.remark = SIXTYKDJDEATH.remark
            sixtyKdjOut.toServer = SIXTYKDJDEATH.toServer
            sixtyKdjOut.conditionIndex = SIXTYKDJDEATH.conditionIndex
            sixtyKdjList.add(sixtyKdjOut)

            monthKdjGroup.selectDetail = sixtyKdjList
            monthTechGroups.add(monthKdjGroup)

            val monthMacdGroup = StockPickerSelectData()
            monthMacdGroup.title = MACDGOLD.remark
            val sixtyMacdList = ArrayList<SelectDetail>()

            val sixtyMacdIn = SelectDetail()
            sixtyMacdIn.type = SIXTYMACDGOLD.type
            sixtyMacdIn.remark = SIXTYMACDGOLD.remark
            sixtyMacdIn.toServer = SIXTYMACDGOLD.toServer
            sixtyMacdIn.conditionIndex = SIXTYMACDGOLD.conditionIndex
            sixtyMacdList.add(sixtyMacdIn)

            val sixtyMacdOut = SelectDetail()
            sixtyMacdOut.type = SIXTYMACDDEATH.type
            sixtyMacdOut.remark = SIXTYMACDDEATH.remark
            sixtyMacdOut.toServer = SIXTYMACDDEATH.toServer
            sixtyMacdOut.conditionIndex = SIXTYMACDDEATH.conditionIndex
            sixtyMacdList.add(sixtyMacdOut)

            monthMacdGroup.selectDetail = sixtyMacdList
            monthTechGroups.add(monthMacdGroup)

            val monthMaGroup = StockPickerSelectData()
            monthMaGroup.title = SIXTYMATHE.remark
            monthMaGroup.conditionIndex = SIXTYMATHE.conditionIndex
            monthMaGroup.canShowPop = true
            val sixtyMaList = ArrayList<SelectDetail>()

            val sixtyMaIn = SelectDetail()
            sixtyMaIn.type = SIXTYMATHEBULLS.type
            sixtyMaIn.remark = SIXTYMATHEBULLS.remark
            sixtyMaIn.toServer = SIXTYMATHEBULLS.toServer
            sixtyMaIn.conditionIndex = SIXTYMATHEBULLS.conditionIndex
            sixtyMaList.add(sixtyMaIn)

            val sixtyMaOut = SelectDetail()
            sixtyMaOut.type = SIXTYMASHORT.type
            sixtyMaOut.remark = SIXTYMASHORT.remark
            sixtyMaOut.toServer = SIXTYMASHORT.toServer
            sixtyMaOut.conditionIndex = SIXTYMASHORT.conditionIndex
            sixtyMaList.add(sixtyMaOut)

            monthMaGroup.selectDetail = sixtyMaList
            monthTechGroups.add(monthMaGroup)

            return monthTechGroups
        }

        /**
         * 周线条件
         * */
        fun getWeekTechConditions():MutableList<StockPickerSelectData>{
            // This is the week version of getDayTechConditions. The MA group is keyed WEEKMATHE
            // and is the only week group with canShowPop set.
            val weekTechGroups = ArrayList<StockPickerSelectData>()

            val bollGroup = StockPickerSelectData()
            bollGroup.title = BOLLTOPUPRAIL.remark
            val weekBollList = ArrayList<SelectDetail>()

            val upTop = SelectDetail()
            upTop.type = WEEKBOLLTOPUPRAIL.type
            upTop.remark = WEEKBOLLTOPUPRAIL.remark
            upTop.toServer = WEEKBOLLTOPUPRAIL.toServer
            upTop.conditionIndex = WEEKBOLLTOPUPRAIL.conditionIndex
            weekBollList.add(upTop)

            val topRail = SelectDetail()
            topRail.type = WEEKBOLLTOPRAIL.type
            topRail.remark = WEEKBOLLTOPRAIL.remark
            topRail.toServer = WEEKBOLLTOPRAIL.toServer
            topRail.conditionIndex = WEEKBOLLTOPRAIL.conditionIndex
            weekBollList.add(topRail)

            val underPassRail = SelectDetail()
            underPassRail.type = WEEKBOLLUNDERPASSRAIL.type
            underPassRail.remark = WEEKBOLLUNDERPASSRAIL.remark
            underPassRail.toServer = WEEKBOLLUNDERPASSRAIL.toServer
            underPassRail.conditionIndex = WEEKBOLLUNDERPASSRAIL.conditionIndex
            weekBollList.add(underPassRail)

            val downMidRail = SelectDetail()
            downMidRail.type = WEEKBOLLDOWNMIDRAIL.type
            downMidRail.remark = WEEKBOLLDOWNMIDRAIL.remark
            downMidRail.toServer = WEEKBOLLDOWNMIDRAIL.toServer
            downMidRail.conditionIndex = WEEKBOLLDOWNMIDRAIL.conditionIndex
            weekBollList.add(downMidRail)

            bollGroup.selectDetail = weekBollList
            weekTechGroups.add(bollGroup)

            val weekKdjGroup = StockPickerSelectData()
            weekKdjGroup.title = KDJGOLD.remark

            val weekKdjList = ArrayList<SelectDetail>()

            val weekKdjIn = SelectDetail()
            weekKdjIn.type = WEEKKDJGOLD.type
            weekKdjIn.remark = WEEKKDJGOLD.remark
            weekKdjIn.toServer = WEEKKDJGOLD.toServer
            weekKdjIn.conditionIndex = WEEKKDJGOLD.conditionIndex
            weekKdjList.add(weekKdjIn)

            val weekKdjOut = SelectDetail()
            weekKdjOut.type = WEEKKDJDEATH.type
            weekKdjOut.remark = WEEKKDJDEATH.remark
            weekKdjOut.toServer = WEEKKDJDEATH.toServer
            weekKdjOut.conditionIndex = WEEKKDJDEATH.conditionIndex
            weekKdjList.add(weekKdjOut)

            weekKdjGroup.selectDetail = weekKdjList
            weekTechGroups.add(weekKdjGroup)

            val weekMacdGroup = StockPickerSelectData()
            weekMacdGroup.title = MACDGOLD.remark
            val weekMacdList = ArrayList<SelectDetail>()

            val weekMacdIn = SelectDetail()
            weekMacdIn.type = WEEKMACDGOLD.type
            weekMacdIn.remark = WEEKMACDGOLD.remark
            weekMacdIn.toServer = WEEKMACDGOLD.toServer
            weekMacdIn.conditionIndex = WEEKMACDGOLD.conditionIndex
            weekMacdList.add(weekMacdIn)

            val weekMacdOut = SelectDetail()
            weekMacdOut.type = WEEKMACDDEATH.type
            weekMacdOut.remark = WEEKMACDDEATH.remark
            weekMacdOut.toServer = WEEKMACDDEATH.toServer
            weekMacdOut.conditionIndex = WEEKMACDDEATH.conditionIndex
            weekMacdList.add(weekMacdOut)

            weekMacdGroup.selectDetail = weekMacdList
            weekTechGroups.add(weekMacdGroup)

            val weekMaGroup = StockPickerSelectData()
            weekMaGroup.title = WEEKMATHE.remark
            weekMaGroup.conditionIndex = WEEKMATHE.conditionIndex
            weekMaGroup.canShowPop = true
            val weekMaList = ArrayList<SelectDetail>()

            val weekMaIn = SelectDetail()
            weekMaIn.type = WEEKMATHEBULLS.type
            weekMaIn.remark = WEEKMATHEBULLS.remark
            weekMaIn.toServer = WEEKMATHEBULLS.toServer
            weekMaIn.conditionIndex = WEEKMATHEBULLS.conditionIndex
            weekMaList.add(weekMaIn)

            val weekMaOut = SelectDetail()
            weekMaOut.type = WEEKMASHORT.type
            weekMaOut.remark = WEEKMASHORT.remark
            weekMaOut.toServer = WEEKMASHORT.toServer
            weekMaOut.conditionIndex = WEEKMASHORT.conditionIndex
            weekMaList.add(weekMaOut)

            weekMaGroup.selectDetail = weekMaList
            weekTechGroups.add(weekMaGroup)

            return weekTechGroups
        }

        /**
         * Returns five key-only rows marked for deletion, one for each change period: today, 5, 20
         * and 60 days, and year to date. Their keys match the rows of the change group in
         * getBaseConditionGroups, because UPDOWN and UPDOWN1 share the key UPDOWN.
         */
        fun getDeleteUpDownConditions():MutableList<SelectDetail>{
            val deleteConditions = ArrayList<SelectDetail>()

            val today = SelectDetail()
            today.conditionIndex = UPDOWN.conditionIndex
            // deleteItem is the only field besides conditionIndex that this method sets. No type,
            // remark or toServer is assigned.
            today.deleteItem = true
            deleteConditions.add(today)

            val fiveDays = SelectDetail()
            fiveDays.conditionIndex = FIVEDAYUPDOWN.conditionIndex
            fiveDays.deleteItem = true
            deleteConditions.add(fiveDays)

            val twoDays = SelectDetail()
            twoDays.conditionIndex = TWENTYDAYUPDOWN.conditionIndex
            twoDays.deleteItem = true
            deleteConditions.add(twoDays)

            val sixDays = SelectDetail()
            sixDays.conditionIndex = SIXTYDAYUPDOWN.conditionIndex
            sixDays.deleteItem = true
            deleteConditions.add(sixDays)

            val year = SelectDetail()
            year.conditionIndex = YEARUPDOWN.conditionIndex
            year.deleteItem = true
            deleteConditions.add(year)

            return deleteConditions
        }
    }
}
