/*
 * Checks how a live room's config picks its line and url. The helper fills in the zhanshi and
 * aliyun live urls and switches baijiayun off. The enable flags and mainLine then decide what
 * findUsableMainLine returns, the order of findUsableUrlList and the url getLiveVideoUrl gives.
 */
package com.sina.ggt.httpprovider.data

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Live line choice: an enabled main line wins; otherwise the first enabled line with a url.
 */
class NewRoomConfigTest {

    /**
     * Only the zhanshi and aliyun live urls are non-empty, so only those two lines can be picked.
     * Both are enabled ("1") unless a case passes "0".
     */
    private fun config(mainLine: String?, aliyun: String = "1", zhanshi: String = "1") = NewRoomConfig(
            zhanshiZhibo = "zs://live", aliyunZhibo = "ali://live", baijiayunEnable = "0",
            aliyunLubo = "", baijiayunZhibo = "", aliyunEnable = aliyun, zhanshiLubo = "",
            baijiayunLubo = "", mainLine = mainLine, zhanshiEnable = zhanshi)

    @Test
    fun enabledMainLineComesFirst() {
        val config = config("zhanshi")

        assertEquals(VideoSourceType.ZHANSHI, config.findUsableMainLine())
        // The main line's url comes first, then the other enabled line's url.
        assertEquals(listOf("zs://live", "ali://live"), config.findUsableUrlList())
        assertEquals("zs://live", config.getLiveVideoUrl())
    }

    @Test
    fun disabledOrUnknownMainLineFallsBackInOrder() {
        assertEquals(VideoSourceType.ALIYUN, config("zhanshi", zhanshi = "0").findUsableMainLine())
        // With no mainLine and both lines enabled the answer is ALIYUN, not ZHANSHI, so the
        // fallback tries aliyun before zhanshi.
        assertEquals(VideoSourceType.ALIYUN, config(null).findUsableMainLine())
        // With both lines switched off there is nothing to fall back to, so the result is NULL and
        // the url is empty.
        assertEquals(VideoSourceType.NULL, config("aliyun", aliyun = "0", zhanshi = "0").findUsableMainLine())
        assertEquals("", config("aliyun", aliyun = "0", zhanshi = "0").getLiveVideoUrl())
    }
}
