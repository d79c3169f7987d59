package com.mt.trader.app.module.ipo;

import com.nortevio.stock.chart.style.ChartTheme;

public class ChartHelper {
    /**
     * Passes the mode to the static ChartTheme setter; this method draws nothing itself.
     */
    public static void render(ChartTheme.ThemeMode mode) {
        ChartTheme.setMode(mode);
    }
}
