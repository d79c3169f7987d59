/*
 * Binds the company screen's four view fields, including the horizontal scroll view, and releases
 * them on unbind. Each lookup throws if its view is missing or has the wrong type, so the layout
 * must contain all four ids. unbind may run only once, and it nulls every field so the activity
 * stops holding the views.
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
import com.sina.ggt.widget.NewHorizontalScrollView;
import com.sina.ggt.widget.ProgressContent;

public class HsCompanyMasterActivity_ViewBinding implements Unbinder {
    private HsCompanyMasterActivity target;

    @UiThread
    public HsCompanyMasterActivity_ViewBinding(HsCompanyMasterActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressContent = Utils.findRequiredViewAsType(source, 2131298372, "field 'progressContent'", ProgressContent.class);
        // The scroll view's id comes from the indicator library's resources, so the layout must
        // use that id.
        target.scrollView = Utils.findRequiredViewAsType(source, net.lucode.hackware.magicindicator.R.id.scroll_view, "field 'scrollView'", NewHorizontalScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HsCompanyMasterActivity target = this.target;
        // Blocks a second unbind, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.progressContent = null;
        target.scrollView = null;
    }
}
