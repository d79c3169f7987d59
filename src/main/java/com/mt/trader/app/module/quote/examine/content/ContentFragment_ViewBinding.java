/*
 * ButterKnife binding for ContentFragment. The constructor finds the tab layout and view pager in
 * the fragment's root view and assigns them, and unbind sets them back to null.
 */
package com.mt.trader.app.module.quote.examine.content;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mt.trade.ib.R;

public class ContentFragment_ViewBinding implements Unbinder {
    private ContentFragment target;
    @UiThread
    public ContentFragment_ViewBinding(ContentFragment target, View source) {
        this.target = target;
        // Both views are required, so a missing id or a wrong view type fails here.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContentFragment target = this.target;
        // Calling unbind twice throws, because the first call clears the stored target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabLayout = null;
            target.viewPager = null;
        }
    }
}
