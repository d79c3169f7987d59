package com.sina.ggt.httpprovider.data;

/**
 * One F10 finance report period; enddate is the period end, "yyyyMMdd" (0331 first quarter, 0630
 * half year, 0930 third quarter, else the annual report).
 */
public abstract class F10Report {

    public String enddate;

    public boolean isFirstQuarter() {
        return enddate != null && enddate.endsWith("0331");
    }

    public boolean isMiddle() {
        return enddate != null && enddate.endsWith("0630");
    }

    public boolean isThirdQuarter() {
        return enddate != null && enddate.endsWith("0930");
    }

    /**
     * The period as a title, e.g. "20230630" gives "2023中报" (一季报, 中报, 三季报, 年报).
     */
    public String getEnddateTitle() {
        if (enddate == null || enddate.length() < 4) {
            return "";
        }
        String name;
        if (isFirstQuarter()) {
            name = "一季报";
        } else if (isMiddle()) {
            name = "中报";
        } else if (isThirdQuarter()) {
            name = "三季报";
        } else {
            name = "年报";
        }
        return enddate.substring(0, 4) + name;
    }
}
