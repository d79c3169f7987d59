/*
 * Shows short centered toasts through one lazily created Toast bound to the application context;
 * each call replaces its text and shows it again rather than building a new Toast.
 */
package com.soltetec.newstar.liveroom.helper;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils2 {

    private static Toast toast;

    private static Toast getToast() {
            if (toast == null) {
                toast = Toast.makeText(AppServiceHelper.accessor.getApplication(), "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            return toast;
    }

    public static void showToast(String text) {
        Toast toast = getToast();
        toast.setText(text);
        toast.show();
    }
}
