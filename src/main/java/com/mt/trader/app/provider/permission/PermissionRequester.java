/*
 * Reacts to denied runtime permissions for an activity. If any permission was denied with "don't
 * ask again", a dialog offers to open the app's system settings. The activity is finished only
 * after the user chooses. Otherwise it finishes right away when needFinish is set.
 */
package com.mt.trader.app.provider.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.mt.trader.app.R;

public class PermissionRequester {

    private Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's details page in system settings, then finishes the activity if asked.
     */
    private void openAppSettings(boolean needFinish) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 16061);
        finishIfRequested(needFinish);
    }

    private void finishIfRequested(boolean needFinish) {
        if (needFinish) {
            activity.finish();
        }
    }


    private void showPermissionDialog(
            String text,
            final boolean needFinish
    ) {
        final PermissionAlertDialog dialog = new PermissionAlertDialog(activity);
        // The left button is made visible here, and its default cancel text closes without going
        // to settings.
        dialog.setLeftBtnVisible();
        dialog.setRightBtnText(activity.getString(R.string.permission_go_set));
        dialog.setBtnClickedListener(new PermissionAlertDialog.ButtonClickListener() {
            @Override
            public void onLeftClicked() {
                dialog.dismiss();
                finishIfRequested(needFinish);
            }

            @Override
            public void onRightClicked() {
                dialog.dismiss();
                openAppSettings(needFinish);
            }
        });
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onPermissionsDenied(
            String[] permissions,
            boolean needFinish
    ) {
        if (permissions == null || permissions.length == 0) {
            finishIfRequested(needFinish);
            return;
        }

        for (String permission : permissions) {
            // After a denial, a false rationale answer is taken to mean the user chose not to be
            // asked again.
            boolean foreverDenied = !activity.shouldShowRequestPermissionRationale(permission);
            if (foreverDenied) {
                showPermissionDialog(
                        activity.getString(R.string.permission_never_ask_alert),
                        needFinish
                );
                // Finishing is left to the dialog buttons, and the loop stops, so only one dialog
                // appears even if several permissions are permanently denied.
                needFinish = false;
                break;
            }
        }

        finishIfRequested(needFinish);
    }
}
