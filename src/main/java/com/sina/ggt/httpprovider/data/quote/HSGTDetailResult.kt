/*
 * Wraps exactly one HSGTDetailModel in its non-null detail property.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTDetailResult(
        var detail: HSGTDetailModel
)
