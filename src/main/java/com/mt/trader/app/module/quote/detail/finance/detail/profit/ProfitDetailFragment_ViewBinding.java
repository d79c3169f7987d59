/*
 * Fills ProfitDetailFragment's six @BindView fields from the inflated view and clears them again
 * on unbind. The fragment creates this binding through ButterKnife.bind in onViewCreated and
 * releases it in onDestroyView.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trader.app.R;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

public class ProfitDetailFragment_ViewBinding implements Unbinder {
  private ProfitDetailFragment target;

  @UiThread
  public ProfitDetailFragment_ViewBinding(ProfitDetailFragment target, View source) {
    // The target is kept only so unbind can null the same fields later.
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view has a different
    // type, so layout mismatches surface right away.
    target.fixedIndicatorTabLayout = Utils.findRequiredViewAsType(source, R.id.fixed_indicator_tab_layout, "field 'fixedIndicatorTabLayout'", FixedIndicatorTabLayout.class);
    target.dateList = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateList'", RecyclerView.class);
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, com.mt.trade.ib.R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    target.stockText = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'stockText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws.
    ProfitDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping both references here means neither the binding nor the fragment keeps the destroyed
    // views alive.
    this.target = null;

    target.fixedIndicatorTabLayout = null;
    target.dateList = null;
    target.contentList = null;
    target.titleBar = null;
    target.progressContent = null;
    target.stockText = null;
  }
}
