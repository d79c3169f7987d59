/*
 * Asks the user to turn on push notifications, and only when NotificationManagerCompat reports
 * them disabled, so calling show() while they are enabled does nothing. The right button opens the
 * system notification settings for this package, with extras chosen by API level. If launching
 * that screen throws, it falls back to the app-details settings page.
 */
package com.mt.trader.app.provider.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sina.ggt.widget.BaseDialog;

public class NotificationPermissionDialog extends BaseDialog {

    public NotificationPermissionDialog(@NonNull Context context) {
        super(context);
        setTitleText("推送权限未打开");
        setContentText("为了能及时收到最新动态，请打开示例财经的推送权限");
        setRightText("去开启");
        setLeftText("取消");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onLeftAction() {
        super.onLeftAction();
        dismiss();
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // One Intent serves both the try and catch paths, so the fallback keeps any extras already
        // added and only swaps the action.
        Intent intent = new Intent();
        try {
            //应用内通知权限
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // The API ranges do not overlap: 26 and up gets the Settings extras, 21 to 25 gets the
            // app_package and app_uid keys, and below 21 switches to the app-details action. An
            // API 24 device, for example, receives only app_package and app_uid.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getContext().getApplicationInfo().uid);
            }
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt <= Build.VERSION_CODES.N_MR1) {
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
            }

            if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.putExtra("package", getContext().getPackageName());
            }
            getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra("package", getContext().getPackageName());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void show() {
        // Checked on each show() call, so the dialog stays hidden if the user has enabled
        // notifications since it was built.
        boolean opened = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (opened) {
            return;
        }
        super.show();
    }
}
