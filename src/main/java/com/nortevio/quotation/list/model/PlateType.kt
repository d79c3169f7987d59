package com.nortevio.quotation.list.model

/**
 * value is only a constructor parameter, not a property, so the string cannot be read back from a
 * constant.
 */
enum class PlateType(value: String){
    //行业板块
    BK_PLATE_COMPONENT("bk_plate_component"),
    //港股通
    GG_PLATE_COMPONENT("gg_plate_component"),
    //明星板块
    MG_PLATE_COMPONENT("mg_plate_component"),
    //明星ETF
    MG_ETF_PLATE_COMPONENT("mg_etf_plate_component"),
    //市场热点板块
    GG_HOT("gg_hot"),
    //港股板块
    GG_ZB("mb"),
    //国际板块
    GG_CY("gg_cy"),
    //港股热点板块
    GG_NEW_HOT("gg_new_hot"),
    //美股热点板块
    MG_HOT("mg_hot"),
    //美股中概
    MG_ZGG("mg_zgg"),
    //美股科技
    MG_KJG("mg_kjg"),
    //恒生指数
    GZ_HZ("gz_hz"),
    //港股ETF的自定义板块
    GZ_ETF("gz_etf"),
    GG_ETF("gg_etf"),
    //港股股票分类
    GG_INDUSTRY("gg_industry")
}
