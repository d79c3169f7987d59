/*
 * Binds BaseFdzqQuotationFragment's five annotated view fields to their views by id and clears
 * them again. The constructor fails through findRequiredViewAsType when a required view is absent
 * or has the wrong type; unbind may run once per binding.
 */
package com.mt.trader.app.module.quote.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.quote.view.QuoteTitleBar;

public class BaseFdzqQuotationFragment_ViewBinding implements Unbinder {
    private BaseFdzqQuotationFragment target;

    @UiThread
    public BaseFdzqQuotationFragment_ViewBinding(BaseFdzqQuotationFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", QuoteTitleBar.class);
        target.pankouContainer = Utils.findRequiredViewAsType(source, R.id.contract_pankou_container, "field 'pankouContainer'", ViewGroup.class);
        target.chartView = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'chartView'", FrameLayout.class);
        target.otherContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_other_container, "field 'otherContainer'", ViewGroup.class);
        target.bottomContainerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.fl_bottom_container, "field 'bottomContainerView'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseFdzqQuotationFragment target = this.target;
        // A second unbind throws because the target reference was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
        target.titleBar = null;
        target.pankouContainer = null;
        target.chartView = null;
        target.otherContainer = null;
        target.bottomContainerView = null;
    }
}
