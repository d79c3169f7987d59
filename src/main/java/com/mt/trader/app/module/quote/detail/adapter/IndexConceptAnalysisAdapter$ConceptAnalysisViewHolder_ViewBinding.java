/*
 * Connects each view field of an IndexConceptAnalysisAdapter.ConceptAnalysisViewHolder to its view
 * inside an inflated row, and later drops those references. The constructor runs once per holder
 * and looks up fifteen views by resource id: the plate name and percent, the "more" layout, then
 * name, price and percent for three stock slots and their three containers. unbind must follow at
 * most once, because the cleared target makes any second call throw.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class IndexConceptAnalysisAdapter$ConceptAnalysisViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled in; set to null by unbind, so a null value means the bindings
   * are already released.
   */
  private IndexConceptAnalysisAdapter.ConceptAnalysisViewHolder target;

  @UiThread
  public IndexConceptAnalysisAdapter$ConceptAnalysisViewHolder_ViewBinding(
      IndexConceptAnalysisAdapter.ConceptAnalysisViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is absent
    // from the row or the view is not of the given class, so a layout change surfaces here rather
    // than later as a null field.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.namePercentView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_name_percent, "field 'namePercentView'", TextView.class);
    target.relativeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_relative, "field 'relativeView'", LinearLayout.class);
    target.quoteName1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name1, "field 'quoteName1View'", TextView.class);
    target.quotePrice1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price1, "field 'quotePrice1View'", TextView.class);
    target.quotePercent1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent1, "field 'quotePercent1View'", TextView.class);
    target.quoteName2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name2, "field 'quoteName2View'", TextView.class);
    target.quotePrice2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price2, "field 'quotePrice2View'", TextView.class);
    target.quotePercent2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent2, "field 'quotePercent2View'", TextView.class);
    target.quoteName3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name3, "field 'quoteName3View'", TextView.class);
    target.quotePrice3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price3, "field 'quotePrice3View'", TextView.class);
    target.quotePercent3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent3, "field 'quotePercent3View'", TextView.class);
    target.stockContainer1 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container1, "field 'stockContainer1'", RelativeLayout.class);
    target.stockContainer2 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container2, "field 'stockContainer2'", RelativeLayout.class);
    target.stockContainer3 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container3, "field 'stockContainer3'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexConceptAnalysisAdapter.ConceptAnalysisViewHolder target = this.target;
    // Guards against a double unbind; the local copy lets the fields be cleared after the shared
    // reference is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a call that fails partway through still counts
    // as unbound.
    this.target = null;

    // Nulling every field lets the holder stop referencing the row's views once unbound.
    target.nameView = null;
    target.namePercentView = null;
    target.relativeView = null;
    target.quoteName1View = null;
    target.quotePrice1View = null;
    target.quotePercent1View = null;
    target.quoteName2View = null;
    target.quotePrice2View = null;
    target.quotePercent2View = null;
    target.quoteName3View = null;
    target.quotePrice3View = null;
    target.quotePercent3View = null;
    target.stockContainer1 = null;
    target.stockContainer2 = null;
    target.stockContainer3 = null;
  }
}
