/*
 * Plain data record of a course: numeric type and payment, plus code, images and name.
 */
package com.sina.ggt.httpprovider.data

data class PublisherCourseData(
        var courseType: Number,
        var courseNo: String,
        var coverImage: String,
        var introductionImage: String,
        var name: String,
        var payment: Number
)
