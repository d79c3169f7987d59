/*
 * Connects FinancialFragment's annotated fields to views found by resource id inside the inflated
 * layout, and sends taps on three header buttons to its onClickEvent. The constructor does all the
 * lookups at once and unbind reverses them, nulling every field and removing the click listeners;
 * the fragment reaches unbind through the Unbinder it stores. The three button views are kept as
 * fields only so that unbind can detach their listeners.
 */
package com.mt.trader.app.module.quote.detail.finance;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.widget.ProgressContent;

public class FinancialFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a non-null value is what marks the bindings as still live.
   */
  private FinancialFragment target;
  /**
   * Kept so unbind can clear their listeners, since the fragment has no fields for these buttons.
   */
  private View profitMoreView;
  private View propertyDebtMoreView;
  private View cashFlowMoreView;

  @UiThread
  public FinancialFragment_ViewBinding(FinancialFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail when an id is missing from source, naming the field through
    // the description string; the AsType variant also casts to the given class. The three section
    // containers use plain findRequiredView because they are only toggled between VISIBLE and
    // GONE.
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
    target.proincContainer = Utils.findRequiredView(source, R.id.layout_proinc, "field 'proincContainer'");
    target.proincDate = Utils.findRequiredViewAsType(source, R.id.tv_date_proinc, "field 'proincDate'", TextView.class);
    target.basiceps = Utils.findRequiredViewAsType(source, R.id.tv_basiceps, "field 'basiceps'", TextView.class);
    target.bizinco = Utils.findRequiredViewAsType(source, R.id.tv_bizinco, "field 'bizinco'", TextView.class);
    target.tagrt = Utils.findRequiredViewAsType(source, R.id.tv_tagrt, "field 'tagrt'", TextView.class);
    target.perprofit = Utils.findRequiredViewAsType(source, R.id.tv_perprofit, "field 'perprofit'", TextView.class);
    target.otherbizprof = Utils.findRequiredViewAsType(source, R.id.tv_otherbizprof, "field 'otherbizprof'", TextView.class);
    target.inveinco = Utils.findRequiredViewAsType(source, R.id.tv_inveinco, "field 'inveinco'", TextView.class);
    target.netprofit = Utils.findRequiredViewAsType(source, R.id.tv_netprofit, "field 'netprofit'", TextView.class);
    target.npgrt = Utils.findRequiredViewAsType(source, R.id.tv_npgrt, "field 'npgrt'", TextView.class);
    target.probalContainer = Utils.findRequiredView(source, R.id.layout_probal, "field 'probalContainer'");
    target.probalDate = Utils.findRequiredViewAsType(source, R.id.tv_date_probal, "field 'probalDate'", TextView.class);
    target.naps = Utils.findRequiredViewAsType(source, R.id.tv_naps_value, "field 'naps'", TextView.class);
    target.roediluted = Utils.findRequiredViewAsType(source, R.id.tv_roediluted_value, "field 'roediluted'", TextView.class);
    target.totalnoncassets = Utils.findRequiredViewAsType(source, R.id.tv_totalnoncassets_value, "field 'totalnoncassets'", TextView.class);
    target.totcurrasset = Utils.findRequiredViewAsType(source, R.id.tv_totcurrasset_value, "field 'totcurrasset'", TextView.class);
    target.totasset = Utils.findRequiredViewAsType(source, R.id.tv_totasset_value, "field 'totasset'", TextView.class);
    target.totalcurrliab = Utils.findRequiredViewAsType(source, R.id.tv_totalcurrliab_value, "field 'totalcurrliab'", TextView.class);
    target.totalnoncliab = Utils.findRequiredViewAsType(source, R.id.tv_totalnoncliab_value, "field 'totalnoncliab'", TextView.class);
    target.totliab = Utils.findRequiredViewAsType(source, R.id.tv_totliab_value, "field 'totliab'", TextView.class);
    target.righaggr = Utils.findRequiredViewAsType(source, R.id.tv_righaggr_value, "field 'righaggr'", TextView.class);
    target.procfContainer = Utils.findRequiredView(source, R.id.layout_procf, "field 'procfContainer'");
    target.procfDate = Utils.findRequiredViewAsType(source, R.id.tv_date_procf, "field 'procfDate'", TextView.class);
    target.cashFlowPerShare = Utils.findRequiredViewAsType(source, R.id.tv_cash_flow_per_share, "field 'cashFlowPerShare'", TextView.class);
    target.mananetr = Utils.findRequiredViewAsType(source, R.id.tv_mananetr, "field 'mananetr'", TextView.class);
    target.invnetcashflow = Utils.findRequiredViewAsType(source, R.id.tv_invnetcashflow, "field 'invnetcashflow'", TextView.class);
    target.finnetcflow = Utils.findRequiredViewAsType(source, R.id.tv_finnetcflow, "field 'finnetcflow'", TextView.class);
    // The local view is reused for each button. The debouncing listener filters rapid repeated
    // taps, and the instrumentation enter and exit calls bracket the fragment's handler so that it
    // runs between them.
    view = Utils.findRequiredView(source, R.id.iv_profit_more, "method 'onClickEvent'");
    profitMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClickEvent(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Wired the same way as the first button; onClickEvent tells the three apart by view id.
    view = Utils.findRequiredView(source, R.id.iv_propert_debt_more, "method 'onClickEvent'");
    propertyDebtMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClickEvent(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cash_flow_more, "method 'onClickEvent'");
    cashFlowMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClickEvent(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FinancialFragment target = this.target;
    // Copying to a local and nulling this.target first makes a second call fail here instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy.
    target.progressContent = null;
    target.proincContainer = null;
    target.proincDate = null;
    target.basiceps = null;
    target.bizinco = null;
    target.tagrt = null;
    target.perprofit = null;
    target.otherbizprof = null;
    target.inveinco = null;
    target.netprofit = null;
    target.npgrt = null;
    target.probalContainer = null;
    target.probalDate = null;
    target.naps = null;
    target.roediluted = null;
    target.totalnoncassets = null;
    target.totcurrasset = null;
    target.totasset = null;
    target.totalcurrliab = null;
    target.totalnoncliab = null;
    target.totliab = null;
    target.righaggr = null;
    target.procfContainer = null;
    target.procfDate = null;
    target.cashFlowPerShare = null;
    target.mananetr = null;
    target.invnetcashflow = null;
    target.finnetcflow = null;

    // Removing the listeners releases the anonymous classes that hold target, and then the stored
    // button views are dropped.
    profitMoreView.setOnClickListener(null);
    profitMoreView = null;
    propertyDebtMoreView.setOnClickListener(null);
    propertyDebtMoreView = null;
    cashFlowMoreView.setOnClickListener(null);
    cashFlowMoreView = null;
  }
}
