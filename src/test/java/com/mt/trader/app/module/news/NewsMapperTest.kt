/*
 * Robolectric tests that feed hand-built server results through the two singleton news mappers and
 * check the fields each list item receives. Each test builds a `Result`, passes the whole wrapper
 * to `call`, and reads back the mapped items.
 */
package com.mt.trader.app.module.news

import com.sina.ggt.httpprovider.data.HkUsStockNews
import com.sina.ggt.httpprovider.data.NewStockNews
import com.sina.ggt.httpprovider.data.NewStockNewsList
import com.sina.ggt.httpprovider.data.NewsAttribute
import com.sina.ggt.httpprovider.data.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Both news feeds become the list's StockNews: the HK/US feed's order is the sort key and the
 * publish time; the ZT feed keeps the first app image and sorts by its timestamp.
 */
@RunWith(RobolectricTestRunner::class)
class NewsMapperTest {

    @Test
    fun hkUsNewsTakesOrderAsSortKeyAndPublishTime() {
        val news = HkUsStockNews().apply {
            // The same `order` value, 1_600_000_000_000L, is expected back in both `sortTimestamp`
            // and `publishTime`.
            p_url = "http://img/1.png"; url = "http://news/1"; title = "t"; source = "s"; order = 1_600_000_000_000L
        }
        val result = Result<List<HkUsStockNews>>().apply { data = listOf(news) }

        val mapped = HkUsNewsMapper.instance.call(result)

        assertEquals(1, mapped.size)
        assertEquals(1_600_000_000_000L, mapped[0].sortTimestamp)
        assertEquals(1_600_000_000_000L, mapped[0].publishTime)
        assertEquals("http://img/1.png", mapped[0].attribute.imageUrl)
        assertEquals("http://news/1", mapped[0].attribute.url)
        assertEquals("s", mapped[0].source)
    }

    @Test
    fun ztNewsKeepsFirstImageAndEmptyDataGivesEmptyList() {
        // The fourth argument carries two image names so the test can tell the first from the
        // second, and 42L is the value expected back as `publishTime`.
        val item = NewStockNews(NewsAttribute("", "", "", "", ""), 0, emptyList(), listOf("a.png", "b.png"), "id1", "src", "0",
                "2020-01-01", "", 42L, "title")
        val full = Result<NewStockNewsList>().apply { data = NewStockNewsList(1, listOf(item)) }

        val mapped = ZtNewsMapper.instance.call(full)

        assertEquals("a.png", mapped[0].attribute.imageUrl)
        assertEquals(42L, mapped[0].publishTime)
        assertEquals("id1", mapped[0].newsId)
        // A `Result` whose `data` was never set must map to an empty list rather than fail.
        assertTrue(ZtNewsMapper.instance.call(Result<NewStockNewsList>()).isEmpty())
    }
}
