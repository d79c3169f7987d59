/*
 * Passes a theme mode straight through to the static ChartTheme.setMode.
 */
package com.mt.trader.app.module.ipo;

import com.nortevio.stock.chart.style.ChartTheme;

public class ChartThemeSwitch {
    public static void setMode(ChartTheme.ThemeMode mode) {
        ChartTheme.setMode(mode);
    }
}
