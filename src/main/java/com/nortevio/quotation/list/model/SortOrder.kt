/*
 * Three sort-button states, and cycleSortType in both config classes moves between them.
 */
package com.nortevio.quotation.list.model

/**
 * 排序按钮的标识
 */
enum class SortOrder{
    DEFAULT,
    ASC,
    DES
}
