/*
 * Two-button dialog whose right button opens the VIP web page from the host activity; the left
 * button keeps BaseDialog's default action.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.widget.BaseDialog;

public class VipExpiredDialog extends BaseDialog {

    public VipExpiredDialog(@NonNull Context context) {
        super(context);
        setTitleText("您的VIP权限已到期，购买后可以继续使用");
        setLeftText("切换免费版");
        setRightText("查看VIP专享");
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        Activity context = getActivity();
        if (context != null) {
            context.startActivity(WebViewActivityUtil.vipIntent(context));
        }
    }
}
