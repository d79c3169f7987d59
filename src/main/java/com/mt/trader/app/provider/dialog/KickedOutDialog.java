/*
 * Dialog with a single right-hand button; every dismissal logs the user out and posts a
 * LogoutEvent on the default EventBus. The right button also starts a login flow chosen by the
 * host activity's type, tagged "other".
 */
package com.mt.trader.app.provider.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.login.freelogin.FreeLoginManager;

import com.mt.trader.app.common.events.LogoutEvent;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.sina.ggt.widget.BaseDialog;

import org.greenrobot.eventbus.EventBus;

public class KickedOutDialog extends BaseDialog implements DialogInterface.OnDismissListener{

    public KickedOutDialog(@NonNull Context context) {
        super(context);
        setTitleText("");
        setContentText("您的账号已在其他设备上登录，请重新登录");
        setRightText("立即登录");
        setLeftText("");
        setCanceledOnTouchOutside(false);
        // Because it is its own dismiss listener, logout runs on every dismissal, however it is
        // triggered.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface di) {
        LoginHelper.logout(NBApplication.getInstance());
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        Activity context = getActivity();
        if (context != null) {
            // An NBBaseActivity handles the prompt itself, any other FragmentActivity starts the
            // free-login flow directly, and other activities get no login step.
            if (context instanceof NBBaseActivity) {
                ((NBBaseActivity) context).showMessage("other");
            } else if (context instanceof FragmentActivity) {
                FreeLoginManager.getInstance().startLoginFlow(context, "other");
            }
        }
    }
}
