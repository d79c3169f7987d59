/*
 * Carries a depth snapshot with the market code it belongs to.
 */
package com.nortevio.stock.chart.fragment;

import com.lorneza.data.Mmp;

public class MmpEvent {
    public String marketCode;
    public Mmp mmp;
}
