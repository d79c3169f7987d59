package com.sina.ggt.httpprovider.data

/**
 * 美股指数的成分股列表。
 */
data class UsIndexComponentData(val data: List<UsIndexComponent>)
