/*
 * DEFAULT shares value 0 with DES, so an unsorted header sends the same value as descending.
 */
package com.nortevio.quotation.list.fundflow

enum class SortOrder(val value: Int) {
    ASC(1),
    DES(0),
    DEFAULT(0)
}
