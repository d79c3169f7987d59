/*
 * Fills the three view fields of a DayOpticalStockListHeadWrap from a source view by id, and
 * clears them again on unbind. The find calls fail with a message naming the field when an id is
 * missing or has the wrong view type, so the source must hold all three views.
 */
package com.mt.trader.app.module.quote.optional.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

public class DayOpticalStockListHeadWrap_ViewBinding implements Unbinder {
  private DayOpticalStockListHeadWrap target;

  @UiThread
  public DayOpticalStockListHeadWrap_ViewBinding(DayOpticalStockListHeadWrap target, View source) {
    this.target = target;

    target.tvHeadQuotedPriceChange = Utils.findRequiredViewAsType(source, R.id.tv_head_quoted_price_change, "field 'tvHeadQuotedPriceChange'", TextView.class);
    target.tvHeadQuotedPrice = Utils.findRequiredViewAsType(source, R.id.tv_head_lastest_quoted_price, "field 'tvHeadQuotedPrice'", TextView.class);
    target.cutLine = Utils.findRequiredView(source, R.id.v_cut_line, "field 'cutLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DayOpticalStockListHeadWrap target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadQuotedPriceChange = null;
    target.tvHeadQuotedPrice = null;
    target.cutLine = null;
  }
}
