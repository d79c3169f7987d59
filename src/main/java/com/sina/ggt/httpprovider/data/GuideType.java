package com.sina.ggt.httpprovider.data;

/**
 * Banner 的跳转方式，guideType 为接口里的取值。
 */
public enum GuideType {
    NATIVE("NATIVE"),
    OFFICIAL_ACCOUNT_NOTIFY("OFFICIAL_ACCOUNT_NOTIFY");

    /**
     * Compare server values against this string; each constant's value is the same text as its
     * name.
     */
    public final String guideType;

    GuideType(String guideType) {
        this.guideType = guideType;
    }
}
