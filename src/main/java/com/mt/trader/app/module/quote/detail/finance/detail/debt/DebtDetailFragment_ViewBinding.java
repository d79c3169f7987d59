/*
 * Connects the fragment's annotated view fields to views found by id in the inflated layout, and
 * clears them again. The constructor assigns all six fields, and unbind nulls the same six and
 * drops its reference to the fragment. A second unbind call throws.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trader.app.R;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

public class DebtDetailFragment_ViewBinding implements Unbinder {
    private DebtDetailFragment target;

    @UiThread
    public DebtDetailFragment_ViewBinding(DebtDetailFragment target, View source) {
        this.target = target;

        // Each lookup is required: the quoted field name labels the error raised when the id is
        // missing or the view has a different type.
        target.debtTitleList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'debtTitleList'", RecyclerView.class);
        target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
        target.fixedIndicatorTabLayout = Utils.findRequiredViewAsType(source, R.id.fixed_indicator_tab_layout, "field 'fixedIndicatorTabLayout'", FixedIndicatorTabLayout.class);
        target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
        target.stock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'stock'", TextView.class);
        // The title bar id comes from another module's R class, not from the app's own R.
        target.titleBar = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DebtDetailFragment target = this.target;
        // target is set to null on the first unbind, so a repeated call fails here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.debtTitleList = null;
        target.contentList = null;
        target.fixedIndicatorTabLayout = null;
        target.progressContent = null;
        target.stock = null;
        target.titleBar = null;
    }
}
