/*
 * Shows app-wide toasts of two kinds: text only, and icon plus text. Each kind is cached in a
 * static field and rebuilt when its view is still attached from an earlier show. init must be
 * called first, because it stores the application context used for inflation and the default
 * bottom offset. Every public show overload fills in the toast's content and passes it to a
 * private show. Below API 28, that method swaps the toast's internal handler, reached by
 * reflection, for a SafeHandler wrapper before calling Toast.show.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

public class ToastUtils {
    /**
     * 全局context
     */
    public static Context appContext;

    private static Toast singleToast;
    private static Toast imageToast;
    /**
     * Pixel distance from the bottom used by the default text toasts, converted from 80 dp in
     * init.
     */
    private static int yOffset;

    /**
     * Reflected handles to Toast's inner mTN object and its mHandler. If the lookup fails they
     * stay null, the swap in show(Toast) fails inside its catch, and the toast shows without the
     * wrapper.
     */
    private static Field sFieldTN;
    private static Field sFieldTNHandler;

    /**
     * Characters per line in the image toast's message before a line break is inserted.
     */
    private static int imageTextLineLength = 6;

    static {
        try {
            sFieldTN = Toast.class.getDeclaredField("mTN");
            sFieldTN.setAccessible(true);
            sFieldTNHandler = sFieldTN.getType().getDeclaredField("mHandler");
            sFieldTNHandler.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum ToastImgType {
        TYPE_ERROR, TYPE_OK, TYPE_WARNING
    }

    /**
     * 根据类型获取对应的图片资源
     *
     * @param type ToastImgType
     * @return R.drawable
     */
    private static int getImageResourceByType(ToastImgType type) {
        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case TYPE_OK:
                return R.drawable.icon_toast_ok;
            case TYPE_ERROR:
                return R.drawable.icon_toast_error;
            case TYPE_WARNING:
                return R.drawable.icon_toast_warning;
            default:
                return R.drawable.icon_toast_ok;
        }
    }


    private static Toast getImageToast() {
        if (imageToast == null) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.layout_toast_image, null, false);
            imageToast = new Toast(appContext);
            imageToast.setView(v);
        }
        // A view that still has a parent or is attached to a window may belong to a toast on
        // screen, so a new toast and view are built instead of reusing it.
        if (imageToast.getView().getParent() != null || imageToast.getView().isAttachedToWindow()) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.layout_toast_image, null, false);
            imageToast = new Toast(appContext);
            imageToast.setView(v);
        }
        return imageToast;
    }


    private static Toast getSingleToast() {
        if (singleToast == null) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.layout_toast_single, null, false);
            singleToast = new Toast(appContext);
            singleToast.setView(v);
        }
        // Unlike the image toast, only the parent is checked here.
        if (singleToast.getView().getParent() != null) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.layout_toast_single, null, false);
            singleToast = new Toast(appContext);
            singleToast.setView(v);
        }
        return singleToast;
    }


    /**
     * 初始化,在应用初始化时调用
     *
     * @param context Context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        yOffset = DisplayUtils.dip2px(appContext, 80);
    }


    public static void show(String msg) {
        Toast toast = getSingleToast();
        // Bottom-centred and lifted by the offset computed in init.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        View view = toast.getView();
        // If the view or its toast_msg text view is missing, nothing is shown.
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                toastMsg.setText(msg);
                show(toast);
            }
        }
    }

    public static void show(@StringRes int id) {
        Toast toast = getSingleToast();
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        View view = toast.getView();
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                toastMsg.setText(id);
                show(toast);
            }
        }
    }

    public static void show(String msg, int gravity) {
        Toast toast = getSingleToast();
        // gravity is a Gravity value; both offsets are zero.
        toast.setGravity(gravity, 0, 0);
        View view = toast.getView();
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                toastMsg.setText(msg);
                show(toast);
            }
        }
    }

    public static void show(@StringRes int id, int gravity) {
        Toast toast = getSingleToast();
        toast.setGravity(gravity, 0, 0);
        View view = toast.getView();
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                toastMsg.setText(id);
                show(toast);
            }
        }
    }

    /**
     * This yOffset parameter shadows the static field, so the caller's pixel offset is used
     * instead of the 80 dp default.
     */
    public static void show(String msg, int gravity, int yOffset) {
        Toast toast = getSingleToast();
        toast.setGravity(gravity, 0, yOffset);
        View view = toast.getView();
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                toastMsg.setText(msg);
                show(toast);
            }
        }
    }

    public static void show(ToastImgType type, String msg) {
        Toast toast = getImageToast();
        View view = toast.getView();
        if (view != null) {
            TextView toastMsg = view.findViewById(R.id.toast_msg);
            if (toastMsg != null) {
                StringBuilder sb = new StringBuilder();
                if (msg != null) {
                    sb.append(msg);
                    // Inserts a break every imageTextLineLength characters. With 6 per line, 14
                    // characters give num 2, with breaks inserted at 6 and then 13, where +i skips
                    // the breaks already added. Twelve characters give num 1, so no break follows
                    // the last full line. A null msg leaves the text empty.
                    if (sb.length() > imageTextLineLength) {
                        int num = sb.length() / imageTextLineLength
                                - (sb.length() % imageTextLineLength == 0 ? 1 : 0);
                        for (int i = 0; i < num; i++) {
                            sb.insert(imageTextLineLength * (i + 1) + i, "\n");
                        }
                    }
                }
                toastMsg.setText(sb.toString());
            }
            // The icon is set even when the text view is absent, and the toast is shown either
            // way.
            ImageView toastImg = view.findViewById(R.id.toast_img);
            if (toastImg != null) {
                toastImg.setImageResource(getImageResourceByType(type));
            }
            show(toast);
        }
    }

    private static void show(Toast toast) {
        // From API 28 on, the toast is shown without the handler swap.
        if (Build.VERSION.SDK_INT < 28) {
            try {
                Object mTN = sFieldTN.get(toast);
                Handler mHandler = (Handler) sFieldTNHandler.get(mTN);
                // Wraps whatever handler the toast's internal object holds at the moment of this
                // call.
                sFieldTNHandler.set(mTN, new SafeHandler(mHandler, toast.getView()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toast.show();
    }

    /**
     * Wraps the toast's original handler. Before each message it detaches the toast view from any
     * leftover parent. It also swallows BadTokenException and IllegalStateException thrown while
     * the message is handled.
     */
    private static class SafeHandler extends Handler {
        private Handler mNestedHandler;
        private View mToastView;

        SafeHandler(Handler nestedHandler, View view) {
            mNestedHandler = nestedHandler;
            mToastView = view;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                if (mToastView.getParent() != null && mToastView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mToastView.getParent()).removeView(mToastView);
                }
                // For messages without a callback, Handler.dispatchMessage calls handleMessage,
                // which forwards to the wrapped handler, so the original toast logic runs inside
                // the try.
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException | IllegalStateException ignored) {
                // 此类异常直接忽略
            }
        }

        @Override
        public void handleMessage(Message msg) {
            mNestedHandler.handleMessage(msg);
        }
    }
}
