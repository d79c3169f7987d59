package com.mt.trader.app.module.quote.detail;

import com.mt.trader.app.module.ipo.SortType;

// Ordinal-to-case lookup tables for switches over SortType.
public final class PriceColorModeSwitchMap {
    /**
     * Lookup is by ordinal. SortType constants not listed keep 0 and reach the default case.
     */
    public static final int[] SORT_TYPE_SWITCH_MAP = new int[SortType.values().length];
    public static final int[] SORT_TYPE_SWITCH_MAP_2;

    static {
        SortType normal = SortType.Normal;
        SORT_TYPE_SWITCH_MAP[normal.ordinal()] = 1;
        SortType highDown = SortType.HighDown;
        SORT_TYPE_SWITCH_MAP[highDown.ordinal()] = 2;
        SortType downHigh = SortType.DownHigh;
        SORT_TYPE_SWITCH_MAP[downHigh.ordinal()] = 3;
        // Same contents as the first table, held in a separate array.
        SORT_TYPE_SWITCH_MAP_2 = new int[SortType.values().length];
        SORT_TYPE_SWITCH_MAP_2[normal.ordinal()] = 1;
        SORT_TYPE_SWITCH_MAP_2[highDown.ordinal()] = 2;
        SORT_TYPE_SWITCH_MAP_2[downHigh.ordinal()] = 3;
    }
}
