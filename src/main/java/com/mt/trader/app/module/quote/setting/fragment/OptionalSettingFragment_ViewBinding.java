/*
 * Connects the fragment's view fields to its inflated layout. The constructor looks up each view
 * by id, checks its type, and stores it in the matching field; a missing view fails at that point.
 * unbind clears the stored fragment and all of those fields, so the fragment must not touch its
 * views afterwards.
 */
package com.mt.trader.app.module.quote.setting.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.sina.ggt.widget.ProgressContent;

public class OptionalSettingFragment_ViewBinding implements Unbinder {
  private OptionalSettingFragment target;

  @UiThread
  public OptionalSettingFragment_ViewBinding(OptionalSettingFragment target, View source) {
    this.target = target;

    // The field-name string is used only in the error message when a view is absent or of the
    // wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_optional_setting_fragment, "field 'recyclerView'", RecyclerView.class);
    target.leftTextContainer = Utils.findRequiredViewAsType(source, R.id.tv_select_or_cancel, "field 'leftTextContainer'", TextView.class);
    target.llCheckboxContainer = Utils.findRequiredViewAsType(source, R.id.ll_checkbox_container, "field 'llCheckboxContainer'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.rightTextContainer = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'rightTextContainer'", TextView.class);
    target.optionalSettingPc = Utils.findRequiredViewAsType(source, R.id.optional_setting_pc, "field 'optionalSettingPc'", ProgressContent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionalSettingFragment target = this.target;
    // Guards against a second unbind, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.leftTextContainer = null;
    target.llCheckboxContainer = null;
    target.checkBox = null;
    target.rightTextContainer = null;
    target.optionalSettingPc = null;
  }
}
