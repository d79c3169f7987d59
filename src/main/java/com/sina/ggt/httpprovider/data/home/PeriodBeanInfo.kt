/*
 * Holds one period record carrying its own roomNo, with every field a read-only string.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * All twelve fields default to empty; updateTime and createTime stay plain strings.
 */
data class PeriodBeanInfo(
        val roomNo: String = "",
        val periodName: String = "",
        val updateUser: String = "",
        val remark: String = "",
        val updateTime: String = "",
        val createTime: String = "",
        val coverImage: String = "",
        val createUser: String = "",
        val id: String = "",
        val introduction: String = "",
        val periodNo: String = "",
        val status: String = "")
