/*
 * Single-button network error dialog built from string resources; the right button opens the
 * system Settings screen from the host activity, when there is one.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.mt.trader.app.R;
import com.sina.ggt.widget.BaseDialog;

public class NetworkErrorDialog extends BaseDialog {
    public NetworkErrorDialog(@NonNull Context context) {
        super(context);
        setTitleText(context.getString(R.string.network_dialog_title));
        setContentText(context.getString(R.string.network_dialog_content));
        setRightText(context.getString(R.string.network_dialog_btn));
        setLeftText("");
        // Outside touches do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();

        Activity context = getActivity();
        if(context != null){
            // Opens the general settings screen, not a network-specific page; with no host
            // activity nothing is started.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
