/*
 * Binds the dividend screen's three view fields from its layout and clears them again on unbind.
 * The constructor looks up each view by id and throws if a view is missing or has the wrong type,
 * so the layout must contain all three. unbind nulls the fields so the activity stops holding the
 * views, and it may run only once.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trade.ib.R;
import com.sina.ggt.widget.ProgressContent;

public class HsComDividentActivity_ViewBinding implements Unbinder {
    private HsComDividentActivity target;

    @UiThread
    public HsComDividentActivity_ViewBinding(HsComDividentActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressContent = Utils.findRequiredViewAsType(source, 2131298372, "field 'progressContent'", ProgressContent.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HsComDividentActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.progressContent = null;
    }
}
