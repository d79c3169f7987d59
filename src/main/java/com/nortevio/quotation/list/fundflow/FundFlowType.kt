/*
 * Tab kinds, each with an id and a plate group.
 */
package com.nortevio.quotation.list.fundflow

enum class FundFlowType(val id: Int, val plateGroup: Int) {
    OPTIONAL_FUND_FLOW(0, 0),
    INDUSTRY_FUND_FLOW(1, 0),
    CONCEPT_FUND_FLOW(2, 1),
    AREA_FUND_FLOW(3, 2);

    companion object {
        /**
         * Returns the first match in declaration order, so group 0 yields OPTIONAL_FUND_FLOW; an
         * unknown group throws.
         */
        fun findByPlateGroup(plateGroup: Int): FundFlowType {
            return values().first { it.plateGroup == plateGroup }
        }
    }
}
