/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.OnAnimEndListener).
 */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
