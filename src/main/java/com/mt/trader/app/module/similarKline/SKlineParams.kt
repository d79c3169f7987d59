package com.mt.trader.app.module.similarKline

import com.nortevio.support.core.utils.DateUtils
import java.util.Calendar

/**
 * isCached takes no part in equals or hashCode, so it never splits cache keys.
 */
class SKlineParams(
        val market: String = "",
        val code: String = "",
        val peroid: String = "",
        val limit: String = "",
        val startTime: Long = 0,
        val endTime: Long = 0,
        val isCached: Boolean = true
) {
    /**
     * Times (in seconds, as the K-line request takes them) count as equal on the same calendar
     * day, e.g. 09:00 and 15:00 of one day match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SKlineParams) {
            return false
        }

        return other.market == market &&
                other.code == code &&
                other.peroid == peroid &&
                other.limit == limit &&
                isSameTime(other.startTime, startTime) &&
                isSameTime(other.endTime, endTime)
    }

    /**
     * Hashes only the yyyyMMdd form of the times, so params that are equal by day also hash alike.
     */
    override fun hashCode(): Int {
        return (market + code + peroid + limit + formatDate(startTime) + formatDate(endTime)).hashCode()
    }

    /**
     * Compares year, month and day of two times in seconds in the device's default time zone.
     */
    fun isSameDate(timeA: Long, timeB: Long): Boolean {
        val calDateA = Calendar.getInstance()
        calDateA.timeInMillis = timeA * 1000
        val calDateB = Calendar.getInstance()
        calDateB.timeInMillis = timeB * 1000
        return (calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DATE) == calDateB.get(Calendar.DATE))
    }

    private fun isSameTime(timeA: Long, timeB: Long): Boolean {
        return timeA == timeB || isSameDate(timeA, timeB)
    }

    private fun formatDate(time: Long): String {
        return DateUtils.format(time * 1000, "yyyyMMdd")
    }

    override fun toString(): String {
        return "SKlineParams(market=$market, code=$code, peroid=$peroid, limit=$limit, startTime=$startTime, endTime=$endTime, cached=$isCached)"
    }
}
