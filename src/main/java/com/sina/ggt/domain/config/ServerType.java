package com.sina.ggt.domain.config;

import com.nortevio.domain.ServDomainType;

/**
 * Constants key the address maps in ServerConfig. A constant with no entry there looks up as null,
 * as APP_UPDATE does in production and UAT unless a provider registers it.
 */
public enum ServerType implements ServDomainType {
    MQTT,				//MQTT
    LIVE, //直播
    SINA_TOUZI, //新浪投资地址
    SINA_SUGGEST, // http://suggest3.sinajs.cn/
    YWA_SINA_PROXY, //统一接入网关
    XLTG_STOCK,
    TRADE,//交易地址
    TRDE_INFO,//交易信息
    GGT_USER,//gmg 用户体系
    GGT_USER_INFO,//用户信息
    GGT_USER_INFO_2,//用户信息 2.0
    GGT_USER_OPEN_ACCOUNT,//开户
    GGT,
    FQ,
    NewLive,//新直播
    GGT_MESSAGE,//消息内容服务
    XLGG_MESSAGE,
    SIM_KLINE,//k线接口
    NEW_STOCK,
    PUSH_DISPATCH,//推送
    MASTER,//GMG投顾
    QUOTE_LIST,//行情列表
    QUOTE,//gmg行情接口
    NEW_STOCK_INFO,
    STOCK_CHIP_INFO, //筹码分布接口
    QUOTE_HOT_LIST, //热门行情榜接口
    USER_SMS,//短信接口
    SYSTEM,
    TEACHER,//老师请求接口
    FINDER,
    NEWS,//资讯新闻接口
    GODEYE,//上帝之眼
    HOMENEWS,//首页资讯新闻
    BIGEVENT,//大事件
    MARKET_STOCK,//行情股票
    BANNER,//Banner管理接口
    MINI_PROGRAM,//小程序接口
    APP_MANAGER,//APP 管理接口
    RJHY_QUOTE_MANAGE,//自选行情盯盘股的接口
    RJHY_SECTOR,//所有板块Plate（主力资金流向）
    QUESTION,//交易提问
    VIDEO_DETAIL_COMMENT,//视频评论
    VIDEO_DEDINATION,//资讯视频内容接口
    SCRIPT_DISCLAIMER,//脚本免责声明
    APP_UPDATE,//app更新
    STOCK_REMINDER,//个股的提醒接口
    NEW_LIVE,
    TRADE_PLAN,//交易计划
    LAUNCHER;//启动屏

}
