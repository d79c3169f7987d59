package com.mt.trader.app.support.widget.tab;

/**
 * Provide icon resource and title for view pager
 */
public interface TabIconTitleProvider extends TabIconProvider {

}
