package com.sina.ggt.httpprovider.data

/**
 * 美股指数成分股 (getUSIndexComponent)：result.data 为 UsIndexComponentData。
 */
data class UsIndexComponentResult(val result: Data) {
    data class Data(val data: Any?)
}
