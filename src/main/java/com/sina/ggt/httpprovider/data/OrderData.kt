/*
 * Holds one order record whose fields are mostly strings defaulting to empty; coupon_info and
 * planner_info have no default, so every caller must supply them.
 */
package com.sina.ggt.httpprovider.data

data class OrderData(
        var amount: String = "",
        var c_time: String = "",
        var coupon_info: Any,
        var description: String = "",
        var id: String = "",
        var is_use_coupon: Int = 0,
        var order_no: String = "",
        var p_uid: String = "",
        var parent_relation_id : Int = 0,
        var planner_info: PlannerInfo,
        var price: String = "",
        var price_old: String = "",
        var relation_id: String = "",
        var status: String = "",
        var sub_lock: String = "",
        var type: String = "",
        var uid: String = ""
)
