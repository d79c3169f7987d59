/*
 * Links ResearchReportActivity to its layout for ButterKnife. The constructor fills the activity's
 * three @BindView fields from the given view tree, and unbind sets them back to null. It can
 * unbind only once.
 */
package com.mt.trader.app.module.research;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class ResearchReportActivity_ViewBinding implements Unbinder {
    private ResearchReportActivity target;

    @UiThread
    public ResearchReportActivity_ViewBinding(ResearchReportActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is of another type; the
        // quoted field name is used in that error.
        target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
        target.twinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.twinkling_refresh, "field 'twinklingRefreshLayout'", TwinklingRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResearchReportActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so this binding no longer refers to
        // the activity.
        this.target = null;

        target.progressContent = null;
        target.twinklingRefreshLayout = null;
        target.recyclerView = null;
    }
}
