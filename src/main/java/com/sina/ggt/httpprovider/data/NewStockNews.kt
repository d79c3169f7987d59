/*
 * Plain holder for one stock news item: attribute, related option stocks, image URLs, source,
 * timing fields, title and content.
 */
package com.sina.ggt.httpprovider.data

class NewStockNews(
        val attribute: NewsAttribute,
        val optionType: Int,
        val stocks: List<OptionStock>,
        val appImageUrlList: List<String>,
        val newsId: String,
        val source: String,
        val publishTime: String,
        val showTime: String,
        val content: String,
        val sortTimestamp: Long,
        val title: String
)
