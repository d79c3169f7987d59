/*
 * Describes one mini live room as read-only string fields, with an optional PeriodBeanInfo and an
 * optional RoomVideoBeanInfo nested inside.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * Every string defaults to empty and both nested objects default to null, so a no-argument
 * instance is valid.
 */
data class MiniLiveInfo(
        val baseFocus: String = "",
        val bindStatus: String = "",
        val companyId: String = "",
        val headImage: String = "",
        val id: String = "",
        val image: String = "",
        val introduction: String = "",
        val maxOnline: String = "",
        val onlineUser: String = "",
        val roomName: String = "",
        val roomNo: String = "",
        val settings: String = "",
        val status: String = "",
        val thumb: String = "",
        val periodBean: PeriodBeanInfo? = null,
        val roomVideoBean: RoomVideoBeanInfo? = null)
