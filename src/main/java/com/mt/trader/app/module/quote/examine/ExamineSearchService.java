package com.mt.trader.app.module.quote.examine;

import com.mt.trader.app.module.search.SearchModel;

/**
 * 诊股界面搜索框的请求接口
 */
public class ExamineSearchService extends SearchModel {
}
