/*
 * Looks up the five views of an event list item holder in its row view, assigns them to the
 * holder's fields, and nulls them all on unbind. Each lookup throws if its ID is missing, and the
 * typed lookups also throw if the view has another class, so the item layout must contain every ID
 * used here.
 */
package com.mt.trader.app.module.quote.detail.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.support.PatternTextView;

public class EventListAdapter$NormalViewHolder_ViewBinding implements Unbinder {
    private EventListAdapter.NormalViewHolder target;

    @UiThread
    public EventListAdapter$NormalViewHolder_ViewBinding(EventListAdapter.NormalViewHolder target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", PatternTextView.class);
        target.time = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'time'", TextView.class);
        target.verticalView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.iv_vertical, "field 'verticalView'", ImageView.class);
        target.topContainer = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.ll_top_container, "field 'topContainer'", LinearLayout.class);
        // topSpace is a plain View, so this lookup checks only that the view is present, not its
        // type.
        target.topSpace = Utils.findRequiredView(source, com.mt.trader.app.R.id.top_space, "field 'topSpace'");
    }

    @Override
    @CallSuper
    public void unbind() {
        EventListAdapter.NormalViewHolder target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.time = null;
        target.verticalView = null;
        target.topContainer = null;
        target.topSpace = null;
    }
}
