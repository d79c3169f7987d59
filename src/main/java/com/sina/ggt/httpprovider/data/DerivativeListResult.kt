package com.sina.ggt.httpprovider.data

/**
 * @Description: 衍生品列表实体类
 */
data class DerivativeListResult(
    val data: List<DerivativeData>? = emptyList(),
    val total: Int? = 0,
    val curPage: Int? = 0,
)
