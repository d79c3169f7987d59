package com.mt.trader.app.module.similarKline

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.Calendar

class SKlineParamsTest {

    private fun millis(day: Int, hour: Int): Long = Calendar.getInstance().apply {
        clear()
        set(2020, Calendar.MARCH, day, hour, 0)
    }.timeInMillis

    @Test
    fun sameDayTimesAndCacheFlagMakeOneCacheKey() {
        val a = SKlineParams("sh", "600000", "Day", "50", millis(2, 9), millis(3, 9), isCached = true)
        val b = SKlineParams("sh", "600000", "Day", "50", millis(2, 15), millis(3, 15), isCached = false)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
    }

    @Test
    fun anotherDayOrCountIsAnotherKey() {
        val a = SKlineParams("sh", "600000", "Day", "50", millis(2, 9), millis(3, 9))
        assertNotEquals(a, SKlineParams("sh", "600000", "Day", "50", millis(1, 9), millis(3, 9)))
        assertNotEquals(a, SKlineParams("sh", "600000", "Day", "-30", millis(2, 9), millis(3, 9)))
    }
}
