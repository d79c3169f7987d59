/*
 * Generated ButterKnife binding for OrderedServicesActivity. The constructor finds the two
 * TextViews and the upgrade view in the given root, assigns them to the activity's fields, and
 * sends debounced clicks to upgrad inside click instrumentation. unbind undoes all of this and may
 * run only once.
 */
package com.mt.trader.app.module.me;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class OrderedServicesActivity_ViewBinding implements Unbinder {
  private OrderedServicesActivity target;

  private View upgradeView;

  @UiThread
  public OrderedServicesActivity_ViewBinding(OrderedServicesActivity target, View source) {
    this.target = target;

    // The findRequired helpers throw IllegalStateException naming the field when the id is missing
    // or the view has the wrong type, so layout mismatches fail at bind time.
    target.lastestUpdate = Utils.findRequiredViewAsType(source, R.id.tv_lastest_update, "field 'lastestUpdate'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, com.nortevio.ytxinformation.R.id.tv_date, "field 'date'", TextView.class);
    upgradeView = Utils.findRequiredView(source, R.id.tv_upgrade, "method 'upgrad'");
    upgradeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        target.upgrad(view);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderedServicesActivity target = this.target;
    // target doubles as the bound flag: it is nulled before the fields are cleared, so a second
    // call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastestUpdate = null;
    target.date = null;

    // Detaching the listener removes the activity reference it captured from the view.
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
