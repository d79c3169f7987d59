/*
 * Holds two event names for clicks on a stock detail page, read by callers as plain string
 * constants.
 */
package com.sina.ggt.sensorsdata;

/**
 * 神策事件名称key
 */
public class SensorsEventName {

    public interface QuoteEventName {
        public static final String CLICK_JIAZIXUAN_STOCKDETAIL_PAGE = "click_jiazixuan_stockdetail_page";
        public static final String CLICK_SHARE_STOCKDETAIL_PAGE = "click_share_stockdetail_page";
    }


}
