/*
 * Looks up the four required views by id in the fragment's view and writes them into the
 * fragment's fields, and unbind clears them again. A missing view or one of the wrong type makes
 * findRequiredViewAsType fail at bind time.
 */
package com.mt.trader.app.module.search.result.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class BaseSearchResultListFragment_ViewBinding implements Unbinder {
    private BaseSearchResultListFragment target;

    @UiThread
    public BaseSearchResultListFragment_ViewBinding(BaseSearchResultListFragment target, View source) {
        this.target = target;

        target.progressContent = Utils.findRequiredViewAsType(source, R.id.pc_content, "field 'progressContent'", ProgressContent.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_grid_list, "field 'recyclerView'", RecyclerView.class);
        target.seeMore = Utils.findRequiredViewAsType(source, R.id.tv_see_more, "field 'seeMore'", TextView.class);
        target.llSeeMore = Utils.findRequiredViewAsType(source, R.id.ll_see_more, "field 'llSeeMore'", LinearLayout.class);
    }

    /**
     * Unbinds only once: target is nulled here, so a second call throws IllegalStateException,
     * which is why the fragment drops its Unbinder reference after calling this.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseSearchResultListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressContent = null;
        target.recyclerView = null;
        target.seeMore = null;
        target.llSeeMore = null;
    }
}
