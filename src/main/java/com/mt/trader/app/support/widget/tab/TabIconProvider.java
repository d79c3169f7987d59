package com.mt.trader.app.support.widget.tab;

/**
 * Provide icon resource for view pager
 */
public interface TabIconProvider {

    /**
     * Returns view pager item icon id
     */
    int getIconRes(int position);

}
