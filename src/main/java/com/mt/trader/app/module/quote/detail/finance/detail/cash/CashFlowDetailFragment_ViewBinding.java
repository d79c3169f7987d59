/*
 * Links CashFlowDetailFragment's annotated view fields to views in its layout and clears them
 * again. The constructor looks each view up by id under the given root and casts it to the field's
 * type. unbind, called when the fragment's view is destroyed, nulls the fields and the stored
 * fragment.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trade.ib.R;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

public class CashFlowDetailFragment_ViewBinding implements Unbinder {
    private CashFlowDetailFragment target;

    @UiThread
    public CashFlowDetailFragment_ViewBinding(CashFlowDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
        target.dateList = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.date_list, "field 'dateList'", RecyclerView.class);
        target.contentList = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.content_list, "field 'contentList'", RecyclerView.class);
        target.fixedIndicatorTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'fixedIndicatorTabLayout'", FixedIndicatorTabLayout.class);
        target.stockView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_stock, "field 'stockView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashFlowDetailFragment target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.progressContent = null;
        target.dateList = null;
        target.contentList = null;
        target.fixedIndicatorTabLayout = null;
        target.stockView = null;
    }
}
