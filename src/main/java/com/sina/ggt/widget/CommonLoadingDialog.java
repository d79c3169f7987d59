/*
 * Shows a centred progress dialog with one line of message text, built through create and usually
 * reached through the static show helpers. Those helpers build and show it only when the context
 * is an Activity that is not finishing and has a window. Otherwise, or when an exception is
 * thrown, they return null, so callers need to check the result. The overridden show and dismiss
 * guard later calls the same way and catch any exception.
 */
package com.sina.ggt.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Loading 对话框
 */
public class CommonLoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";
    private TextView mMessageView;
    private Context mContext;

    private CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Only caller of the private constructor, so every instance has its layout and message view
     * bound. The back key cancels the dialog; a touch outside does not.
     */
    public static CommonLoadingDialog create(Context context, String msg) {
        CommonLoadingDialog dialog = new CommonLoadingDialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_loading_dialog);
        dialog.initViews(msg);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void initViews(String message) {
        mMessageView = findViewById(R.id.textview_loading_dialog_message);
        mMessageView.setText(message);
    }

    public static CommonLoadingDialog show(Context context, String message) {
        // Stays null when the guard fails or create throws.
        CommonLoadingDialog dialog = null;
        try {
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog = create(context, message);
                dialog.show();
            } else {
                if (context != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
        }
        return dialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismiss() {
        try {
            // While the activity is finishing, the dismissal still runs so the window is released.
            if (mContext != null && ((Activity) mContext).getWindow() != null) {
                super.dismiss();
            } else {
                if (mContext != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
        }
    }

    public CommonLoadingDialog setMessage(int msg) {
        if (mMessageView != null) {
            mMessageView.setText(msg);
        }
        return this;
    }

    public CommonLoadingDialog setMessage(String msg) {
        if (mMessageView != null) {
            mMessageView.setText(msg);
        }
        return this;
    }

    /**
     * Resolves the string resource before delegating to the guarded show.
     */
    public static CommonLoadingDialog show(Context context, int msg) {
        return show(context, context.getString(msg));
    }

    public static CommonLoadingDialog show(Context context) {
        return show(context, context.getString(R.string.common_loading));
    }

    @Override
    public void show() {
        try {
            if (mContext != null && !((Activity) mContext).isFinishing() && ((Activity) mContext).getWindow() != null) {
                super.show();
            } else {
                if (mContext != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the text and then shows, so one instance can be reused with a new message without
     * building another dialog.
     */
    public CommonLoadingDialog show(String msg) {
        setMessage(msg);
        show();
        return this;
    }

    public CommonLoadingDialog show(int msg) {
        setMessage(msg);
        show();
        return this;
    }
}
