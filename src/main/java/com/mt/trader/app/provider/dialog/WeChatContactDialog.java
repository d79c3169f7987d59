/*
 * Two-button hint dialog. The right button launches the main screen of an external app by explicit
 * component name and shows a toast if that fails; the left button does only BaseDialog's action.
 * Both buttons record the same analytics event, titled with the page name and with a parameter
 * that tells which button was pressed.
 */
package com.mt.trader.app.provider.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mt.trader.app.R;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.BaseDialog;
import com.sina.ggt.widget.ToastUtils;

public class WeChatContactDialog extends BaseDialog {
  private String pageName;

  public WeChatContactDialog(@NonNull Context context) {
    super(context);
    setTitleText(context.getResources().getString(R.string.dialog_hint_title));
    setLeftText(context.getString(R.string.dialog_live_left_bottom));
    setContentText(context.getString(R.string.dialog_live_request_permission));
    setRightText(context.getString(R.string.connect_csr));
    // Default analytics title; setPageName replaces it for other pages.
    setPageName("直播列表页");
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
  }

  @Override protected void onLeftAction() {
    super.onLeftAction();

    new SensorsDataHelper.SensorsDataBuilder()
        .withTitle(pageName)
        .withEventName("点击联系投顾")
        .withParam("toTouGu", "否")
        .track();
  }

  @Override protected void onRightAction() {
    super.onRightAction();

    try {
      Intent intent = new Intent();
      ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      // NEW_TASK is needed because getContext() may not be an Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(cmp);
      getContext().startActivity(intent);
    } catch (Exception e) {
      ToastUtils.show("您还未安装微信");
    }

    new SensorsDataHelper.SensorsDataBuilder()
        .withTitle(pageName)
        .withEventName("点击联系投顾")
        .withParam("toTouGu", "是")
        .track();
  }
}
