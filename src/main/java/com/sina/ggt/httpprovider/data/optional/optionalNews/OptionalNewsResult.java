package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻和公告 (fetchOptionalNewsAndNotice)
 */
public class OptionalNewsResult<T> {
}
