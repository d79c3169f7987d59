/*
 * ButterKnife binding for ExamineActivity. The constructor finds the title bar and touch container
 * in the given view and stores them in the activity's fields, and unbind clears them again.
 */
package com.mt.trader.app.module.quote.examine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.search.SearchTitleBar;
import com.mt.trader.app.support.widget.TouchLocationLinearLayout;

public class ExamineActivity_ViewBinding implements Unbinder {
    private ExamineActivity activity;

    @UiThread
    public ExamineActivity_ViewBinding(ExamineActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType fails here if an id is missing or the view has the wrong type.
        activity.searchTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'searchTitleBar'", SearchTitleBar.class);
        activity.touchContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.touch_container, "field 'touchContainer'", TouchLocationLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExamineActivity activity = this.activity;
        // A second unbind throws, because the first call clears the stored activity.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.searchTitleBar = null;
        activity.touchContainer = null;
    }
}
