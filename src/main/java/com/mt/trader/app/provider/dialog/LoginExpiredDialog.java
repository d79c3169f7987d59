/*
 * Shows a login-expired prompt and keeps at most one live instance through a static weak
 * reference. showDialog reuses that instance when it belongs to the same context; otherwise it
 * dismisses the old one and builds a new one. Each call replaces the cancel callback. The back or
 * cancel path and the left button report to that callback, and the right button starts the login
 * flow.
 */
package com.mt.trader.app.provider.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.login.freelogin.FreeLoginManager;

import com.velretro.trade.module.account.LoginDialogController;
import com.mt.trader.app.R;
import com.sina.ggt.widget.BaseDialog;

import java.lang.ref.WeakReference;

public class LoginExpiredDialog extends BaseDialog {

    /**
     * Held weakly so the cache never keeps a dialog alive; once it is collected, get() returns
     * null and showDialog builds a fresh one.
     */
    private static WeakReference<LoginExpiredDialog> instance;

    private CancelCallback callback;

    public static void showDialog(Context ctx, CancelCallback callback) {
        // Runs on every call, before the cached instance is looked up.
        LoginDialogController.clearInstance();
        LoginExpiredDialog dialog = null;
        if (instance == null || instance.get() == null) {
            dialog = new LoginExpiredDialog(ctx);
            instance = new WeakReference<LoginExpiredDialog>(dialog);
        } else {
            dialog = instance.get();
            // Compared by identity, so a dialog created for another activity is torn down and
            // replaced rather than shown over the wrong window.
            if (dialog.getActivity() != ctx) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new LoginExpiredDialog(ctx);
                instance = new WeakReference<LoginExpiredDialog>(dialog);
            }
        }
        // Overwritten on every call, so only the latest caller's callback is notified, whether the
        // dialog was reused or newly built.
        dialog.callback = callback;
        // Guards against calling show() again on a reused dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public LoginExpiredDialog(@NonNull Context context) {
        super(context);
        setTitleText("通知");
        setContentText("您的登录信息已过期，请重新登录");
        setRightText("立即登录");
        setRightTextColor(context.getResources().getColor(R.color.common_text_5));
        setLeftText("取消");
        setLeftTextColor(context.getResources().getColor(R.color.common_text_2));
        setCanceledOnTouchOutside(false);
        // Reads the callback field when the cancel happens, so it reports to whatever callback
        // showDialog set last, not the one present at construction.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onLeftAction() {
        super.onLeftAction();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // Without an activity there is nothing to start the login flow from, so the tap only runs
        // the base action.
        if (getActivity() == null) {
            return;
        }
        FreeLoginManager.getInstance().startLoginFlow(getActivity(), "other");
    }

    public interface CancelCallback {
        void onCancel();
    }
}
