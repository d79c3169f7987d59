package com.nortevio.quotedata

/**
 * Trading session of a stock, read from the quote status code (Stock.status) that the socket
 * pushes. Only US stocks have pre- and post-market sessions: 2, 7, 12, 15, 21 and 23 are pre-market,
 * 4, 5, 6, 13, 17 and 18 post-market (the same codes the lists mark with the pre/post badge);
 * 1 is regular trading; any other code counts as closed.
 */
enum class MarketStatus {
    PRE,
    IN_TRADE,
    POST,
    CLOSED;

    companion object {
        private val PRE_CODES = intArrayOf(2, 7, 12, 15, 21, 23)
        private val POST_CODES = intArrayOf(4, 5, 6, 13, 17, 18)

        @JvmStatic
        fun fromStatus(isUs: Boolean, status: Int): MarketStatus = when {
            isUs && status in PRE_CODES -> PRE
            isUs && status in POST_CODES -> POST
            status == 1 -> IN_TRADE
            else -> CLOSED
        }
    }
}
