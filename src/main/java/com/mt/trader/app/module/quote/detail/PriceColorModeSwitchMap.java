package com.mt.trader.app.module.quote.detail;

import com.mt.trader.app.module.ipo.TrendMode;

// Ordinal-to-case lookup tables for switches over TrendMode.
public final class PriceColorModeSwitchMap {
    /**
     * Lookup is by ordinal. TrendMode constants not listed keep 0 and reach the default case.
     */
    public static final int[] SORT_TYPE_SWITCH_MAP = new int[TrendMode.values().length];
    public static final int[] SORT_TYPE_SWITCH_MAP_2;

    static {
        TrendMode normal = TrendMode.Normal;
        SORT_TYPE_SWITCH_MAP[normal.ordinal()] = 1;
        TrendMode highDown = TrendMode.HighDown;
        SORT_TYPE_SWITCH_MAP[highDown.ordinal()] = 2;
        TrendMode downHigh = TrendMode.DownHigh;
        SORT_TYPE_SWITCH_MAP[downHigh.ordinal()] = 3;
        // Same contents as the first table, held in a separate array.
        SORT_TYPE_SWITCH_MAP_2 = new int[TrendMode.values().length];
        SORT_TYPE_SWITCH_MAP_2[normal.ordinal()] = 1;
        SORT_TYPE_SWITCH_MAP_2[highDown.ordinal()] = 2;
        SORT_TYPE_SWITCH_MAP_2[downHigh.ordinal()] = 3;
    }
}
