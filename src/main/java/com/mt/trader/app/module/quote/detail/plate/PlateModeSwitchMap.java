package com.mt.trader.app.module.quote.detail.plate;

import com.mt.trader.app.module.sort.SortType;

/**
 * Maps each {@link SortType} constant to the case index used when switching on it.
 */
public final class PlateModeSwitchMap {
    /**
     * Indexed by SortType ordinal. A constant not set below keeps the default 0, which matches no
     * case.
     */
    public static final int[] SORT_TYPE_SWITCH_MAP = new int[SortType.values().length];

    static {
        SORT_TYPE_SWITCH_MAP[SortType.HighDown.ordinal()] = 1;
        SORT_TYPE_SWITCH_MAP[SortType.DownHigh.ordinal()] = 2;
        SORT_TYPE_SWITCH_MAP[SortType.Normal.ordinal()] = 3;
    }
}
