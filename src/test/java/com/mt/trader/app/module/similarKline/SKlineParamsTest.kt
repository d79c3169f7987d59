/*
 * Checks SKlineParams equality and hashCode when used as a cache key. Two requests on the same
 * begin and end days are equal even when their hours and isCached differ. A different begin day or
 * a different count makes a different key.
 */
package com.mt.trader.app.module.similarKline

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.Calendar

class SKlineParamsTest {

    // The K-line request and its callers pass times in seconds.
    private fun seconds(day: Int, hour: Int): Long = Calendar.getInstance().apply {
        // clear() zeroes every field, including seconds and milliseconds, so the value depends
        // only on the day and hour in the default time zone.
        clear()
        set(2020, Calendar.MARCH, day, hour, 0)
    }.timeInMillis / 1000

    @Test
    fun sameDayTimesAndCacheFlagMakeOneCacheKey() {
        val a = SKlineParams("sh", "600000", "Day", "50", seconds(2, 9), seconds(3, 9), isCached = true)
        // The times differ by six hours on the same days, and isCached differs, yet both parameter
        // sets are equal with equal hashes.
        val b = SKlineParams("sh", "600000", "Day", "50", seconds(2, 15), seconds(3, 15), isCached = false)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
    }

    @Test
    fun anotherDayOrCountIsAnotherKey() {
        val a = SKlineParams("sh", "600000", "Day", "50", seconds(2, 9), seconds(3, 9))
        assertNotEquals(a, SKlineParams("sh", "600000", "Day", "50", seconds(1, 9), seconds(3, 9)))
        // Count "-30" against "50" with everything else the same must give a different key.
        assertNotEquals(a, SKlineParams("sh", "600000", "Day", "-30", seconds(2, 9), seconds(3, 9)))
    }

    @Test
    fun beginDatesSomeDaysApartAreAnotherKey() {
        val a = SKlineParams("sh", "600000", "Day", "50", seconds(2, 9), seconds(20, 9))
        // Begin days 2 and 5 of March, three days apart, must differ in both equality and
        // hashCode.
        val b = SKlineParams("sh", "600000", "Day", "50", seconds(5, 9), seconds(20, 9))
        assertNotEquals(a, b)
        assertNotEquals(a.hashCode(), b.hashCode())
    }
}
