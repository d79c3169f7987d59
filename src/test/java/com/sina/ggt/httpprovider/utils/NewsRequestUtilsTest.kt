package com.sina.ggt.httpprovider.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The news list parameters ask for the permission info (showPermission 1, as the other news list
 * requests send it) and page from the given timestamp.
 */
class NewsRequestUtilsTest {

    @Test
    fun aLaterPageAsksForThePermissionInfo() {
        val params = NewsRequestUtils.getParamMap("column", "com.mt.trader.app", 2, 20, "down", 1700000000000L)

        assertEquals(1, params["showPermission"])
        assertEquals(1700000000000L, params["sortTimestamp"])
    }
}
