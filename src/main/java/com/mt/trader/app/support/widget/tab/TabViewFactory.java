/*
 * Adapter hook for a custom tab view per page; null gives the default tab.
 */
package com.mt.trader.app.support.widget.tab;

import android.view.View;
import android.view.ViewGroup;

public interface TabViewFactory {
    View createView(int position, ViewGroup parent);
}
