/*
 * Binds dataContainer from the inflated fragment view and clears it again on unbind.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.mt.trader.app.support.widget.RefreshLoadMoreRecyclerView;

public class RealTimeFragment_ViewBinding implements Unbinder {
    private RealTimeFragment target;

    /**
     * findRequiredViewAsType fails when the layout has no rlmrv view of this type, so a bound
     * fragment has a non-null container until unbind.
     */
    @UiThread
    public RealTimeFragment_ViewBinding(RealTimeFragment target, View source) {
        this.target = target;

        target.dataContainer = Utils.findRequiredViewAsType(source, R.id.rlmrv, "field 'dataContainer'", RefreshLoadMoreRecyclerView.class);
    }

    /**
     * target is nulled first, so a second unbind throws IllegalStateException instead of clearing
     * twice.
     */
    @CallSuper
    @Override
    public void unbind() {
        RealTimeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dataContainer = null;
    }
}
