/*
 * Tabs of the preview area, each identified by a fragment tag string, with lookup by tag and a
 * list of all tags.
 */
package com.mt.trader.app.module.quote.optional.preview

enum class PreviewTab(val tag: String, label:String) {
    FRAGMENT_MARKET_INDEX("fragment_market_index", "市场指数");

    companion object {
        /**
         * Linear scan that returns null when no tab has the given tag.
         */
        fun findByTag(tag: String): PreviewTab? {
            PreviewTab.values().forEach {
                if (it.tag == tag) return it
            }
            return null
        }

        fun getTags(): List<String> {
            val list = ArrayList<String>()
            PreviewTab.values().forEach { list.add(it.tag) }
            return list
        }
    }
}
