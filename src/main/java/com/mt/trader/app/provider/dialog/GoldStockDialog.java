/*
 * Dialog whose views and clicks are wired by ButterKnife: the close button dismisses it, and the
 * copy button puts a string resource on the clipboard as plain text and confirms with a toast.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ProgressContent;
import com.sina.ggt.widget.ToastUtils;

@NBSInstrumented
public class GoldStockDialog extends Dialog {

  @BindView(R.id.iv_image)
  ImageView imageView;
  @BindView(R.id.progressContent)
  ProgressContent progressContent;

  /**
   * Protected, so it can be created only from this package or from a subclass.
   */
  protected GoldStockDialog(Context context) {
    super(context);
  }

  
  /**
   * Both bound ids land here and are told apart by the view id; any other id falls through the
   * switch without effect.
   */
  @OnClick({R.id.close, R.id.tv_copy_wx_num})
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.close:
        dismiss();
        break;
      case R.id.tv_copy_wx_num:
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", getContext().getResources().getString(R.string.gold_stock_wx_num)));
        ToastUtils.show("复制成功");
        break;
    }
  }
}
