package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻和公告请求体 (fetchOptionalNewsAndNotice)
 */
public class OptionalNewsRequestBean {
}
