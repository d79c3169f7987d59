/*
 * Groups a product name, its link and a sign-up begin and end time, all kept as mutable, non-null,
 * unparsed strings.
 */
package com.sina.ggt.httpprovider.data

data class Attribute(
        /**
         * 预览的买股票前端
         */

        var buyProductName: String,

        /**
         * 预览的买股票url链接
         */
        var buyUrl: String,
        /**
         * 二次反思是买股票报名开始时间
         */

        var reportBeginTime: String,
        /**
         * 二次反思是买股票报名结束时间
         */

        var reportEndTime: String

)
