/*
 * Connects the concept-analysis row holder's view fields to the inflated row layout and later
 * clears them. The constructor looks up each required view by id in the source view and assigns it
 * to the holder's matching field. unbind then nulls the same fields so the holder no longer
 * references the row's views. Construction comes before unbind, and unbind may run only once per
 * binding.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class ConceptAnalysisAdapter$ConceptAnalysisViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. The constructor sets it and unbind clears it; unbind treats null here as a
   * sign that it has already run.
   */
  private ConceptAnalysisAdapter.ConceptAnalysisViewHolder target;

  /**
   * Every lookup is a required one. The string passed along names the field for the error raised
   * when the id is missing from source or the view has another type.
   */
  @UiThread
  public ConceptAnalysisAdapter$ConceptAnalysisViewHolder_ViewBinding(
      ConceptAnalysisAdapter.ConceptAnalysisViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.namePercentView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_name_percent, "field 'namePercentView'", TextView.class);
    target.relativeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_relative, "field 'relativeView'", TextView.class);
    target.quoteName1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name1, "field 'quoteName1View'", TextView.class);
    target.quotePrice1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price1, "field 'quotePrice1View'", TextView.class);
    target.quotePercent1View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent1, "field 'quotePercent1View'", TextView.class);
    target.quoteName2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name2, "field 'quoteName2View'", TextView.class);
    target.quotePrice2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price2, "field 'quotePrice2View'", TextView.class);
    target.quotePercent2View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent2, "field 'quotePercent2View'", TextView.class);
    target.quoteName3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_name3, "field 'quoteName3View'", TextView.class);
    target.quotePrice3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_price3, "field 'quotePrice3View'", TextView.class);
    target.quotePercent3View = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_quote_percent3, "field 'quotePercent3View'", TextView.class);
    // The more container is fetched as a plain View with no type check, which matches its
    // View-typed field in the holder.
    target.moreContainerView = Utils.findRequiredView(source, com.mt.trader.app.R.id.rl_more_container, "field 'moreContainerView'");
    target.stockContainer1 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container1, "field 'stockContainer1'", RelativeLayout.class);
    target.stockContainer2 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container2, "field 'stockContainer2'", RelativeLayout.class);
    target.stockContainer3 = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.rl_stock_container3, "field 'stockContainer3'", RelativeLayout.class);
  }

  /**
   * Clears the binding by first detaching target, then nulling every view field the constructor
   * assigned.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConceptAnalysisAdapter.ConceptAnalysisViewHolder target = this.target;
    // A second call finds target already null and throws rather than quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.moreContainerView = null;
    target.stockContainer1 = null;
    target.stockContainer2 = null;
    target.stockContainer3 = null;
  }
}
