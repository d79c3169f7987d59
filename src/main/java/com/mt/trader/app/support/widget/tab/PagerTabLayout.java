/*
 * Declares no members of its own; implementers supply ViewPager's page-change callbacks.
 */
package com.mt.trader.app.support.widget.tab;

import androidx.viewpager.widget.ViewPager;

public interface PagerTabLayout extends ViewPager.OnPageChangeListener {
}
