package com.sina.ggt.httpprovider.data.event

/**
 * Token过期
 * clearTop: 清掉栈顶Activity
 */
class TokenExpireEvent(
        var clearTop: Boolean = false
)
