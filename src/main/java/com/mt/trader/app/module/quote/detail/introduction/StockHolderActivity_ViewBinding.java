/*
 * Links StockHolderActivity's view fields to the views in its layout and clears them again. The
 * constructor looks up each id in the source view and assigns the result to the matching field of
 * the target; Utils.findRequiredViewAsType throws if a view is missing or has the wrong type,
 * naming the field in the message. unbind drops the target and sets every field back to null, so
 * the views can be released. It may be called only once, because a second call finds no target and
 * throws IllegalStateException.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trade.ib.R;
import com.sina.ggt.widget.ProgressContent;

public class StockHolderActivity_ViewBinding implements Unbinder {
  private StockHolderActivity target;

  @UiThread
  public StockHolderActivity_ViewBinding(StockHolderActivity target, View source) {
    this.target = target;

    // The id classes differ between lines, but each one must resolve to a view in the layout
    // passed as source.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.stockHolderLimitContainerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.stock_holder_limit_container, "field 'stockHolderLimitContainerView'", ViewGroup.class);
    target.flowStockHolderContainerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.flow_stock_holder_container, "field 'flowStockHolderContainerView'", ViewGroup.class);
    target.progressContent = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    target.limitTimeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_limit_time, "field 'limitTimeView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_number, "field 'numberView'", TextView.class);
    target.totalMoneyPercentView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_total_money_percent, "field 'totalMoneyPercentView'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_type, "field 'typeView'", TextView.class);
    target.flowTimeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_flow_time, "field 'flowTimeView'", TextView.class);
    target.flowRecyclerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.flow_stock_holder_recycler_view, "field 'flowRecyclerView'", RecyclerView.class);
    // This id comes from the quotation module's resources, and a missing view fails the
    // constructor at this line.
    target.timeView = Utils.findRequiredViewAsType(source, com.nortevio.quotation.R.id.tv_time, "field 'timeView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.stock_holder_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockHolderActivity target = this.target;
    // target being null means unbind already ran; that case is reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared so that any later call fails at the
    // check above.
    this.target = null;

    target.titleBar = null;
    target.stockHolderLimitContainerView = null;
    target.flowStockHolderContainerView = null;
    target.progressContent = null;
    target.limitTimeView = null;
    target.numberView = null;
    target.totalMoneyPercentView = null;
    target.typeView = null;
    target.flowTimeView = null;
    target.flowRecyclerView = null;
    target.timeView = null;
    target.recyclerView = null;
  }
}
