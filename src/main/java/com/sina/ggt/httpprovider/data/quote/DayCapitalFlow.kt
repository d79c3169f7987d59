/*
 * Holds one trading day's capital inflow and outflow, split by order size from little to extra
 * big, along with totals, amount, volume and tick count. The getters derive net flow per size as
 * inflow minus outflow.
 */
package com.sina.ggt.httpprovider.data.quote

data class DayCapitalFlow(
    var Amount: Double,
    var FlowInBigCapital: Double,
    var FlowInExtraBigCapital: Double,
    var FlowInLittleCapital: Double,
    var FlowInMidCapital: Double,
    var FlowInTotalCapital: Double,
    var FlowOutBigCapital: Double,
    var FlowOutExtraBigCapital: Double,
    var FlowOutLittleCapital: Double,
    var FlowOutMidCapital: Double,
    var FlowOutTotalCapital: Double,
    var TickCount: Long,
    var Time: Long,
    var TradingDay: Long,
    var Volume: Long,

    ) {

    /**
     * A positive result means net inflow. For example, 5.0 in and 3.0 out gives 2.0.
     */
    fun getFlowExtraBig() = FlowInExtraBigCapital - FlowOutExtraBigCapital

    fun getFlowBig() = FlowInBigCapital - FlowOutBigCapital

    fun getFlowMid() = FlowInMidCapital - FlowOutMidCapital

    fun getFlowLit() = FlowInLittleCapital - FlowOutLittleCapital

    fun getFlowTotal() = FlowInTotalCapital - FlowOutTotalCapital

    /**
     * Adds all eight size-bucket inflows and outflows, giving gross traded capital. The
     * FlowIn/FlowOutTotalCapital fields are left out.
     */
    val total
        get() = FlowInBigCapital + FlowInExtraBigCapital + FlowInLittleCapital + FlowInMidCapital + FlowOutBigCapital + FlowOutExtraBigCapital + FlowOutMidCapital + FlowOutLittleCapital
}
