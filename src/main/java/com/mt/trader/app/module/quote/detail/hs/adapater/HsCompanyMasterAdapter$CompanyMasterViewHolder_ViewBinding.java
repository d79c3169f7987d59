/*
 * Finds the name, position and number text views of a company executive row by id when the holder
 * is built, and nulls them on unbind. The plain R here is the trade module's, so the other two ids
 * name the app module's R explicitly.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;

public class HsCompanyMasterAdapter$CompanyMasterViewHolder_ViewBinding implements Unbinder {
  private HsCompanyMasterAdapter.CompanyMasterViewHolder target;

  @UiThread
  public HsCompanyMasterAdapter$CompanyMasterViewHolder_ViewBinding(
      HsCompanyMasterAdapter.CompanyMasterViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
    target.positionView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_position, "field 'positionView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.tv_number, "field 'numberView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HsCompanyMasterAdapter.CompanyMasterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes a repeated unbind() throw rather
    // than run again.
    this.target = null;

    target.nameView = null;
    target.positionView = null;
    target.numberView = null;
  }
}
