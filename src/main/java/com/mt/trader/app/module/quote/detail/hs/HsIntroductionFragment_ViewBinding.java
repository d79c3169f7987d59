/*
 * Connects HsIntroductionFragment's view fields to the views of its layout and wires four click
 * targets to fragment methods, then undoes both on unbind. The constructor looks up each view by
 * resource id under source and casts it to the field's type. It keeps the four clickable views in
 * its own fields so unbind can detach their listeners later. Three of those targets (holder title,
 * profit delivery, company master title) share the handler onStockHolderMore, so the clicked View
 * passed in is the only argument that differs between them. The constructor must run before the
 * fragment reads any bound field, and unbind may run only once.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevio.ytxinformation.R;
import com.github.mikephil.charting.charts.PieChart;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.widget.ProgressContent;

public class HsIntroductionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private HsIntroductionFragment target;

  /**
   * Kept only so unbind can remove the listener set on it; the same view is also exposed to the
   * fragment as expandCollapseView.
   */
  private View expandCollapseTrigger;

  /**
   * This and the next two views all route clicks to onStockHolderMore and have no fragment field;
   * they are held here only for unbind.
   */
  private View holderTitleContainer;

  private View profitDeliveryTrigger;

  private View companyMasterTitleContainer;

  @UiThread
  public HsIntroductionFragment_ViewBinding(final HsIntroductionFragment target, View source) {
    this.target = target;

    View view;
    target.progressContent = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    // tv_date resolves through the imported R class while its neighbours use com.mt.trader.app.R,
    // so a renamed resource must be changed in the class it is read from.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateView'", TextView.class);
    target.peRatioView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_pe_ratio, "field 'peRatioView'", TextView.class);
    target.pbRatioView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_pb_ratio, "field 'pbRatioView'", TextView.class);
    target.perProfitView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_per_profit, "field 'perProfitView'", TextView.class);
    target.perNetMoneyView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_per_net_money, "field 'perNetMoneyView'", TextView.class);
    target.profitView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_profit, "field 'profitView'", TextView.class);
    target.profitPercentView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_profit_percent, "field 'profitPercentView'", TextView.class);
    target.netProfitView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_net_profit, "field 'netProfitView'", TextView.class);
    target.netProfitPercentView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_net_profit_percent, "field 'netProfitPercentView'", TextView.class);
    target.companyNameView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_company_name, "field 'companyNameView'", TextView.class);
    target.companyIntroView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_company_intro, "field 'companyIntroView'", TextView.class);
    // Looked up as a plain View first because it serves both as the expandCollapseView field (cast
    // on the next line) and as a click source.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.iv_expand_collapse, "field 'expandCollapseView' and method 'onExpandOrCollapse'");
    target.expandCollapseView = Utils.castView(view, com.mt.trader.app.R.id.iv_expand_collapse, "field 'expandCollapseView'", ImageView.class);
    expandCollapseTrigger = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a rapid double tap calls onExpandOrCollapse once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit calls bracket the handler so the handler's work is recorded as a
        // single click event.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onExpandOrCollapse(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.industryView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_industry, "field 'industryView'", TextView.class);
    target.inMarketTimeView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_in_market_time, "field 'inMarketTimeView'", TextView.class);
    target.issuePriceView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_issue_price, "field 'issuePriceView'", TextView.class);
    target.workAddressView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_work_address, "field 'workAddressView'", TextView.class);
    target.mainBusinessView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_main_business, "field 'mainBusinessView'", TextView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.intro_pie_chart, "field 'pieChart'", PieChart.class);
    target.introRecyclerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.intro_recycler_view, "field 'introRecyclerView'", RecyclerView.class);
    target.totalMoneyView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_total_money, "field 'totalMoneyView'", TextView.class);
    target.stockMoneyDate = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_stock_money_date, "field 'stockMoneyDate'", TextView.class);
    target.flowMoneyView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_flow_money, "field 'flowMoneyView'", TextView.class);
    target.stockHolderPersionsView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_stock_holder_persons, "field 'stockHolderPersionsView'", TextView.class);
    target.persionsChangedView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_persons_changed, "field 'persionsChangedView'", TextView.class);
    target.perHoldStockView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_per_hold_stock, "field 'perHoldStockView'", TextView.class);
    target.firstStockHolderView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_first_stock_holder, "field 'firstStockHolderView'", TextView.class);
    target.top10StockHolderView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_top10_stock_holder, "field 'top10StockHolderView'", TextView.class);
    target.top10FlowStockHolderView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_top10_flow_stock_holder, "field 'top10FlowStockHolderView'", TextView.class);
    target.profitDeliveryRecyclerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.profit_delivery_recycler_view, "field 'profitDeliveryRecyclerView'", RecyclerView.class);
    target.companyMasterRecyclerView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.company_master_recycler_view, "field 'companyMasterRecyclerView'", RecyclerView.class);
    // Both containers are bound as plain View, so the fragment sees them with no narrower type.
    target.companyMasterContainer = Utils.findRequiredView(source, com.mt.trader.app.R.id.cl_company_master_container, "field 'companyMasterContainer'");
    target.profitDeliveryContainer = Utils.findRequiredView(source, com.mt.trader.app.R.id.cl_profit_delivery_container, "field 'profitDeliveryContainer'");
    // The description names only a method because this view has no fragment field; the local
    // reference exists for unbind.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.cl_holder_title_container, "method 'onStockHolderMore'");
    holderTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onStockHolderMore(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Same handler as the holder title container; onStockHolderMore receives the
    // cl_profit_delivery view as its argument.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.cl_profit_delivery, "method 'onStockHolderMore'");
    profitDeliveryTrigger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onStockHolderMore(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Third view sharing onStockHolderMore; it receives the company master title container as its
    // argument.
    view = Utils.findRequiredView(source, com.mt.trader.app.R.id.cl_company_master_title_container, "method 'onStockHolderMore'");
    companyMasterTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onStockHolderMore(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HsIntroductionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any repeated call hits the check above and throws.
    this.target = null;

    target.progressContent = null;
    target.dateView = null;
    target.peRatioView = null;
    target.pbRatioView = null;
    target.perProfitView = null;
    target.perNetMoneyView = null;
    target.profitView = null;
    target.profitPercentView = null;
    target.netProfitView = null;
    target.netProfitPercentView = null;
    target.companyNameView = null;
    target.companyIntroView = null;
    target.expandCollapseView = null;
    target.industryView = null;
    target.inMarketTimeView = null;
    target.issuePriceView = null;
    target.workAddressView = null;
    target.mainBusinessView = null;
    target.pieChart = null;
    target.introRecyclerView = null;
    target.totalMoneyView = null;
    target.stockMoneyDate = null;
    target.flowMoneyView = null;
    target.stockHolderPersionsView = null;
    target.persionsChangedView = null;
    target.perHoldStockView = null;
    target.firstStockHolderView = null;
    target.top10StockHolderView = null;
    target.top10FlowStockHolderView = null;
    target.profitDeliveryRecyclerView = null;
    target.companyMasterRecyclerView = null;
    target.companyMasterContainer = null;
    target.profitDeliveryContainer = null;

    // Removing each listener also drops the anonymous listener's reference to the fragment, which
    // it captured as a final parameter.
    expandCollapseTrigger.setOnClickListener(null);
    expandCollapseTrigger = null;
    holderTitleContainer.setOnClickListener(null);
    holderTitleContainer = null;
    profitDeliveryTrigger.setOnClickListener(null);
    profitDeliveryTrigger = null;
    companyMasterTitleContainer.setOnClickListener(null);
    companyMasterTitleContainer = null;
  }
}
