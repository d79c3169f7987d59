/*
 * Holds one adviser record; every field is nullable with a default, so any omitted argument
 * becomes an empty string, zero or a bare Any instance.
 */
package com.sina.ggt.httpprovider.data

data class AdviserInfo(
        val adviserCode: String? = "",

        val aesWxId: Any? = Any(),

        val brokerGroup: String? = "",

        /**
         * 创建用户
         */
        val createUser: String? = "",

        val name: String? = "",

        /**
         * 状态是否有效（1生效，-1删除）
         */
        val status: Int? = 0,

        /**
         * 1.运营，2.持牌
         */
        val type: String? = "",

        /**
         * 微信号
         */
        val wxId: String? = "",

        /**
         * 微信订阅号
         */
        val wxSubcribe: String? = ""
)
