/*
 * Shows short toasts at the screen's center, reusing one static Toast so that a new message
 * replaces the text of the toast already shown.
 */
package com.nortevio.support.core.utils;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CenterToastUtils {

    public static Toast toast;

    /**
     * Prefers the application context so the static toast does not keep an activity; falls back to
     * the given context when getApplicationContext returns null.
     */
    private static Context resolveAppContext(Context context){
        Context application = context;
        if(!(context instanceof Application)){
            application = context.getApplicationContext();
        }
        if(application != null){
            return application;
        }else{
            return context;
        }
    }

    public static void showToast(Context context, String message){
        if(toast == null){
            toast = Toast.makeText(resolveAppContext(context), message, Toast.LENGTH_SHORT);
        }else{
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
