package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻和公告的分页数据
 */
public class OptionalNewsReponseBean<T> {
}
