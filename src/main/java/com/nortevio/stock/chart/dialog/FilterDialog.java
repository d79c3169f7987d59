package com.nortevio.stock.chart.dialog;

/**
 * Told which tab of the detail panel (five orders, details, big orders) was chosen.
 */
public interface FilterDialog {

    void onTabSelected(int tab);
}
