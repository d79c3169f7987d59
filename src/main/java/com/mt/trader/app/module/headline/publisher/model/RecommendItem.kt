/*
 * Adapts a RecommendInfo to a multi-type list item by mapping its attribute dataType to a view
 * type. The values 3, 4, 5 and 99 map to themselves, and any other value, for example 7, falls
 * back to TYPE_TEXT (0).
 */
package com.mt.trader.app.module.headline.publisher.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sina.ggt.httpprovider.data.RecommendInfo

class RecommendItem(val recommendInfo: RecommendInfo) : MultiItemEntity {
    override fun getItemType(): Int {
        return when (recommendInfo.attribute.dataType.toInt()) {
            //文章推荐单一图片 = 3
            TYPE_SINGLE_IMAGE -> TYPE_SINGLE_IMAGE
            //文章推荐多图 = 4
            TYPE_MULTI_IMAGE -> TYPE_MULTI_IMAGE
            //文章推荐视频 = 5
            TYPE_VIDEO -> TYPE_VIDEO
            TYPE_OTHER -> TYPE_OTHER
            //文章推荐仅文字无图片 = 0
            else -> TYPE_TEXT
        }
    }

    companion object {
        val TYPE_TEXT = 0     //文章推荐仅文字无图片
        val TYPE_SINGLE_IMAGE = 3   //文章推荐单一图片
        val TYPE_MULTI_IMAGE = 4   //文章推荐多图
        val TYPE_VIDEO = 5          //文章推荐视频
        val TYPE_OTHER = 99         //其他（未知）
    }
}
