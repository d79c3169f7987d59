/*
 * Fills the view fields of an OpticalStockListAdapter.OpticalStockItemViewHolder from an inflated
 * row, and later clears them. The constructor finds each view by id in source and stores it on the
 * holder. unbind nulls the same fields and drops the holder reference. Any field added to the
 * holder has to be set here and nulled in unbind.
 */
package com.mt.trader.app.module.quote.optional.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.quotation.widget.GradientView;
import com.mt.trader.app.R;
import com.sina.ggt.widget.AutoFontTextView;

public class OpticalStockListAdapter$OpticalStockItemViewHolder_ViewBinding implements Unbinder {
    private OpticalStockListAdapter.OpticalStockItemViewHolder target;

    @UiThread
    public OpticalStockListAdapter$OpticalStockItemViewHolder_ViewBinding(OpticalStockListAdapter.OpticalStockItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type, so a
        // layout lacking any of these ids fails at construction. The quoted text names the field
        // in that error.
        target.stockName = Utils.findRequiredViewAsType(source, R.id.stock_name, "field 'stockName'", AutoFontTextView.class);
        target.stockId = Utils.findRequiredViewAsType(source, R.id.stock_id, "field 'stockId'", AutoFontTextView.class);
        target.lastedQuotedPriced = Utils.findRequiredViewAsType(source, R.id.lasted_quoted_price, "field 'lastedQuotedPriced'", AutoFontTextView.class);
        target.tvStatusPrcie = Utils.findRequiredViewAsType(source, R.id.tv_status_price, "field 'tvStatusPrcie'", TextView.class);
        target.raiseDownsData = Utils.findRequiredViewAsType(source, R.id.raise_downs_data, "field 'raiseDownsData'", AutoFontTextView.class);
        target.iconStustus = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'iconStustus'", TextView.class);
        target.tvStutusUpdrop = Utils.findRequiredViewAsType(source, R.id.tv_stutus_updrop, "field 'tvStutusUpdrop'", TextView.class);
        // This id comes from the com.nortevio.quotation R class, so the item layout must contain it.
        target.container = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.cl_container, "field 'container'", RelativeLayout.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", ImageView.class);
        target.gradientView = Utils.findRequiredViewAsType(source, R.id.gradient_view, "field 'gradientView'", GradientView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OpticalStockListAdapter.OpticalStockItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields is what makes a repeat call hit the check
        // above.
        this.target = null;

        target.stockName = null;
        target.stockId = null;
        target.lastedQuotedPriced = null;
        target.tvStatusPrcie = null;
        target.raiseDownsData = null;
        target.iconStustus = null;
        target.tvStutusUpdrop = null;
        target.container = null;
        target.tag = null;
        target.gradientView = null;
    }
}
