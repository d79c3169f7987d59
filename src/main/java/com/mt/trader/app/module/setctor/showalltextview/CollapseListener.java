/*
 * Callback told when a text view collapses or expands.
 */
package com.mt.trader.app.module.setctor.showalltextview;

import android.view.View;

public interface CollapseListener {
    /**
     * 收缩状态变化监听接口
     */
    void onCollapseChanged(View view, boolean isCollapsed);
}
