package com.mt.trade.base.data.entity

import com.google.gson.annotations.Expose

/**
 * 激活的不 活动的
 */
data class ActiveStatus(@Expose val FUT: Int, @Expose val STK: Int) {
}
