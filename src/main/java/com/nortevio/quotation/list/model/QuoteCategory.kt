/*
 * Lists eight category identifiers with no attached values, compared by constant identity.
 */
package com.nortevio.quotation.list.model

/**
 * 行情分类标识
 */
enum class QuoteCategory {
    ETF_HK,
    ETF_US,
    BK_HY,
    BK_GN,
    BK_DQ,
    GG_HOT,
    MG_HOT,
    GG_INDUSTRY
}
