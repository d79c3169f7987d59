package com.sina.ggt.httpprovider.data

//新闻属性
data class NewsAttribute(
        val newsAESId: String,
        val keywords: String,
        val stockList: String,
        val imageUrl: String,
        val uniqueId: String
)
