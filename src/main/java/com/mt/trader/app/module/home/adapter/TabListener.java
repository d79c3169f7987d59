/*
 * Callback pair telling a listener which tab title was newly selected and which was selected
 * again.
 */
package com.mt.trader.app.module.home.adapter;

public interface TabListener {
    void onTabSelected(String title);

    void onTabReselected(String title);
}
