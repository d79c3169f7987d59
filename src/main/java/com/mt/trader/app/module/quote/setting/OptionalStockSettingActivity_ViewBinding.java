/*
 * Connects the activity's title bar and pager fields to views found under the given source view.
 * Each lookup fails if the id is missing or the view has another type. unbind clears both fields
 * again. Because the target reference is cleared on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.mt.trader.app.module.quote.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.quote.setting.view.OptionalStockSettingTitleBar;

public class OptionalStockSettingActivity_ViewBinding implements Unbinder {
  private OptionalStockSettingActivity target;

  @UiThread
  public OptionalStockSettingActivity_ViewBinding(OptionalStockSettingActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", OptionalStockSettingTitleBar.class);
    // The pager id comes from a different resource class than the title bar id; the layout must
    // contain both.
    target.viewPagerOptionalSetting = Utils.findRequiredViewAsType(source, com.mt.trader.app.R.id.view_pager_optional_setting, "field 'viewPagerOptionalSetting'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionalStockSettingActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPagerOptionalSetting = null;
  }
}
