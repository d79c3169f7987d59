package com.mt.trader.app.module.ipo

/**
 * Sort order of a price or change column: Normal keeps the list order, HighDown sorts from high
 * to low, DownHigh from low to high.
 */
enum class TrendMode {
    Normal,
    HighDown,
    DownHigh
}
