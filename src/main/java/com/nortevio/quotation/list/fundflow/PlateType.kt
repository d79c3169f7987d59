package com.nortevio.quotation.list.fundflow

/**
 * value is sent as the request's plateType. It also chooses which plate list is read from the
 * result.
 */
enum class PlateType(val value: Int) {
    INDUSTRY(1),// 行业
    CONCEPT(2),// 概念
    AREA(3)// 地区
}
