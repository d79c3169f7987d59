/*
 * Two-button dialog built from string resources; its left button opens the short-sale web page in
 * the host activity, and its right button keeps BaseDialog's default behavior.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mt.trader.app.R;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.widget.BaseDialog;

public class ShortSellDialog extends BaseDialog {

    public ShortSellDialog(@NonNull Context context) {
        super(context);
        setTitleText(context.getResources().getString(R.string.short_title));
        setContentText(context.getResources().getString(R.string.short_content));
        setLeftText(context.getResources().getString(R.string.short_left));
        setRightText(context.getResources().getString(R.string.short_right));
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onLeftAction() {
        super.onLeftAction();
        Activity activity = getActivity();
        // With no host activity the page is skipped, but BaseDialog's own left action has already
        // run.
        if (activity != null) {
            activity.startActivity(WebViewActivityUtil.shortSaleIntent(activity));
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
