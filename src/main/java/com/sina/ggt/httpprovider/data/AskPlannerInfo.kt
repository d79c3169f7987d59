/*
 * Holds a planner's answer pricing, discount settings, quota counts and reply statistics as
 * mutable properties. Every value, including counts, times and the 0/1 flags, is kept as a String,
 * so callers must parse it before doing any arithmetic or comparison.
 */
package com.sina.ggt.httpprovider.data

/**
 * No field has a default value or is nullable, so every one must be passed when constructing; the
 * data class derives equals, hashCode, copy and toString from all of them.
 */
data class AskPlannerInfo(
        var answer_price: String,
        var discount: String,
        var discount_e_time: String,
        /**
         * 折扣价格
         */
        var discount_price: String,
        /**
         * 优惠消耗问股数量
         */
        var discount_q_num: String,
        /**
         * 优惠最大回答数量
         */
        var discount_q_num_limit: String,
        var discount_s_time: String,
        /**
         * 当前全局优惠期状态 0 - 关闭  1 - 试听期
         */
        var discounting_status: String,
        var hold_q_num: String,
        /**
         * 最大可接单数量
         */
        var hold_q_num_limit: String,
        /**
         * 1折扣开启 0折扣关闭
         */
        var is_discount: String,

        var is_open: String,

        /**
         * 是否已购买
         */
        var is_price: String,
        var last_answer_time: String,
        /**
         * 回答数
         */
        var q_num: String,
        /**
         * 评价数
         */
        var q_score_num: String,
        /**
         * 平均回复时长
         */
        var resp_time_num: String,
        /**
         * 策略师uid
         */
        var s_uid: String,
        /**
         * 感谢数
         */
        var satisfaction_num: String,
        /**
         * 已解锁
         */
        var unlock_num: String,
        var unlock_price: String
)
