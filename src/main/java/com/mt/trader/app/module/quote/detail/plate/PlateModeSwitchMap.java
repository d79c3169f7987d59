package com.mt.trader.app.module.quote.detail.plate;

import com.mt.trader.app.module.ipo.TrendMode;

/**
 * Maps each {@link TrendMode} constant to the case index used when switching on it.
 */
public final class PlateModeSwitchMap {
    /**
     * Indexed by TrendMode ordinal. A constant not set below keeps the default 0, which matches no
     * case.
     */
    public static final int[] SORT_TYPE_SWITCH_MAP = new int[TrendMode.values().length];

    static {
        SORT_TYPE_SWITCH_MAP[TrendMode.HighDown.ordinal()] = 1;
        SORT_TYPE_SWITCH_MAP[TrendMode.DownHigh.ordinal()] = 2;
        SORT_TYPE_SWITCH_MAP[TrendMode.Normal.ordinal()] = 3;
    }
}
