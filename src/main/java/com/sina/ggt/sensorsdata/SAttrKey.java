/*
 * Defines the string keys under which properties are put into analytics event JSON. Each field is
 * an implicitly public static final compile-time constant, so callers compile its value in and
 * must be rebuilt when a key changes.
 */
package com.sina.ggt.sensorsdata;

public interface SAttrKey {
    String ACCOUNT = "account";
    String COLUMN_NAME = "column_name";
    String COLUMN_ID = "column_id";
    String NEWS_ID = "news_id";
    String TITLE = "title";
    /**
     * Holds the same key as TITLE, so if one event sets both, only the value put later remains.
     */
    String ARTICLE_NAME = "title";
    String SOURCE = "source";
    /**
     * Its key is article_title, which is separate from the title key used by TITLE and
     * ARTICLE_NAME.
     */
    String ARTICLE_ITLE = "article_title";
    String STATE = "state";
    String READ_ARTICLE = "read_article";
    String TAB_NAME = "tab_name";
    String TYPE_FUNCTION = "type_function";
    String TYPE_LEVEL = "type_level";
    String TYPE_STATE = "type_state";
    String EYE_TYPE = "eyetype";
    String TYPE = "type";
    String TIME = "time";
    String USER_LOGIN_SRC = "user_login_source";
    //自选股操作
    String OPERATION = "operation";
    String PUSH_MSG_TITLE = "push_massage_title";
    String PUSH_ID = "push_id";
    String BTN_TYPE = "button_type";
    String POP_TITLE = "popup_title";
    String POP_URL = "popup_url";
    String ADVPIC_TITLE = "advpic_title";
    String ADVPIC_URL = "advpic_url";
    String BANNER_NAME = "banner_name";
    String BANNER_ID = "banner_id";
    String SUBJECT_NAME = "subject_name";
    String SUBJECT_ID = "subject_id";
    String TYPE_CW = "type_cw";
    String CHANNELID = "app_channelid";
    String USER_TYPE = "customer_type";  //用户类型（无股票户/港股户/美股户/港美户）
    String INDEX_NAME = "index_name"; //数据指标
    String BANKUAI_NAME = "bankuai_name";  //板块名称
    String CODE = "code";
    String ICON_NAME = "icon_name";
    String LONGPRESS_PIC_TYPE = "longpress_picture_type";  //长按图片、浏览器
    String TEACHER_ID = "teacher_id";
    String DIRECTION = "direction";
    /**
     * Its key has no underscore, so it is a separate property from BTN_TYPE's button_type.
     */
    String BUTTON_TYPE = "buttontype";
    String CONTRACT_NAME = "contract_name";
    String STOCK_MARKET = "stock_market";
    /**
     * Same key string as TYPE, so the two can be used in place of each other in an event.
     */
    String TAB_TYPE = "type";
    String RANK = "rank";
    String PEROID_NAME = "period_name";
    String AD_NAME = "ad_name";
    String MARKET = "market";
    String STOCK_NAME = "stock_name";
    String LIVEROOM_NAME = "liveroom_name";
    String READ_TIME = "read_time";

}
