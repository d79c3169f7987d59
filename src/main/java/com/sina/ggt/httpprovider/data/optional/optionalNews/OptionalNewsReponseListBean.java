package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻和公告的一条
 */
public class OptionalNewsReponseListBean {
}
