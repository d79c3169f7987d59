/*
 * Builds a dialog from a fixed layout and tries to show it at once. The layout has an optional
 * image title, a text title, a message, a list, two bottom buttons, a close icon and a container
 * for caller-supplied views, and chained setters fill these parts in. Each constructor attempts
 * the show before binding the views, so the shared view fields point into the custom layout rather
 * than the default alert content. Button and list clicks run the caller's listener and then may
 * call dismiss, whose guard skips closing when the context has no window. The show and dismiss
 * paths cast the context to Activity, and CustomMovementMethod makes ClickableSpan text in a
 * SpannableString message respond to taps.
 */
package com.sina.ggt.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 带底部按钮的通用对话框
 */
public class CommonBigAlertDialog {
    private static final String TAG = "CommonAlertDialog";
    protected Context context;
    protected int layoutId = -1;
    public AlertDialog dialog;
    protected ImageView titleIv;
    protected TextView titleTv;
    protected TextView messageTv;
    protected Button leftBtn;
    protected Button rightBtn;
    protected ListView listView;
    protected ImageView hideIv;
    protected LinearLayout contentView;

    /**
     * Enabled text colour of the right button. Each setRightButtonInfo overload that takes a
     * colour stores it, and setRightButtonEnable(String, boolean) reuses it when re-enabling.
     */
    protected int mTextColor;

    private AlertDialog.Builder builder;


    /**
     * Static entry point using the one-argument constructor, so the returned dialog is already on
     * screen when the host activity is alive and has a window.
     */
    public static CommonBigAlertDialog creatDialog(Context context) {
        return new CommonBigAlertDialog(context);
    }

    /**
     * Runs the same show-then-bind sequence as the one-argument constructor and also stores
     * layoutId on the field.
     */
    protected CommonBigAlertDialog(Context context, int layoutId) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.CommonDialog);
        dialog = builder.create();
        try {
            // The casts require an Activity context. A finishing activity, or one without a
            // window, is not shown, and the else branch only logs why. Any exception here,
            // including a failed cast, is caught and logged so construction still reaches
            // initViews.
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                // Clearing both flags lets views in the dialog take focus and use the input
                // method. The soft input mode asks for the keyboard when the window gains focus,
                // so an input field in custom content can be typed into straight away.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "isFinishing=" + ((Activity) context).isFinishing() + ",isDestroyed=" + ((Activity) context).isDestroyed());
                } else {
                    Log.d(TAG, "context=" + context);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        this.layoutId = layoutId;
        // initViews must come after show. AlertDialog installs its own content the first time it
        // is shown, which would replace a layout set earlier.
        initViews();
    }

    /**
     * TargetApi covers isDestroyed, which needs API 17 and is used only in the log message below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected CommonBigAlertDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context, R.style.CommonDialog);
        dialog = builder.create();
        try {
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "isFinishing=" + ((Activity) context).isFinishing() + ",isDestroyed=" + ((Activity) context).isDestroyed());
                } else {
                    Log.d(TAG, "context=" + context);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        initViews();
    }

    /**
     * Nothing happens for a null context or an activity without a window. A finishing activity
     * still dismisses, and exceptions are logged, not thrown.
     */
    public CommonBigAlertDialog dismiss() {
        try {
            if (context != null && ((Activity) context).getWindow() != null) {
                dialog.dismiss();
            } else {
                if (context != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss Exception ", e);
        }
        return this;
    }

    /**
     * Searches the whole dialog window, so it also finds views inside custom content added through
     * setContentView, not only the fixed parts.
     */
    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Returns the first view added to the content container, or null when nothing has been added,
     * because ViewGroup.getChildAt returns null for an index out of range.
     */
    public View getContentView() {
        return contentView.getChildAt(0);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        if (dialog != null) {
            return dialog.getWindow();
        }
        return null;
    }

    /**
     * Replaces the dialog content with the fixed layout and caches its views in the shared fields.
     * Every setter below relies on these fields, and both constructors run this before returning.
     * Calling it again would inflate a fresh layout and drop earlier text, buttons and custom
     * content.
     */
    public void initViews() {
        dialog.setContentView(R.layout.common_big_alert_dialog);
        hideIv = dialog.findViewById(R.id.dialog_common_hide);
        titleTv = dialog.findViewById(R.id.dialog_common_title);
        titleIv = dialog.findViewById(R.id.dialog_common_image_title);
        messageTv = dialog.findViewById(R.id.dialog_common_message);
        leftBtn = dialog.findViewById(R.id.dialog_common_left);
        rightBtn = dialog.findViewById(R.id.dialog_common_right);
        listView = dialog.findViewById(R.id.dialog_common_list);
        contentView = dialog.findViewById(R.id.dialog_common_content);
        // The corner close icon goes through dismiss, so the same window guard applies.
        // showCloseButton decides whether the icon is visible.
        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void setCancelable(boolean bool) {
        dialog.setCancelable(bool);
    }

    public void setCanceledOnTouchOutside(boolean bool) {
        dialog.setCanceledOnTouchOutside(bool);
    }

    /**
     * Inflates with contentView as the parent only to get matching layout parameters, then
     * appends. Repeated calls stack views in call order, and getContentView returns only the
     * first.
     */
    public CommonBigAlertDialog setContentView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, contentView, false);
        contentView.addView(view);
        return this;
    }

    /**
     * 设置标题的图标
     *
     * @param drawableResId 图片的资源id
     */
    public CommonBigAlertDialog setImageTitle(@DrawableRes int drawableResId) {
        try {
            titleIv.setImageResource(drawableResId);
            titleIv.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException e) {
            //资源找不到时隐藏标题图标
            titleIv.setVisibility(View.GONE);
        }
        return this;
    }

    public void setLeftButtonEnable(boolean enable) {
        leftBtn.setEnabled(enable);
    }

    /**
     * Uses the default left-button colour and autoClose true, so a click runs the listener and
     * then closes the dialog.
     */
    public CommonBigAlertDialog setLeftButtonInfo(String text, OnButtonClickListener onButtonClickListener) {
        return setLeftButtonInfo(text, context.getResources().getColor(R.color.ggt_trade_common_dialog_button_text_less), onButtonClickListener, true);
    }

    /**
     * Switches the dialog to list mode: the list is shown and the title divider and button area
     * are hidden. A button setter called afterwards makes the button area visible again.
     */
    public CommonBigAlertDialog setListViewInfo(BaseAdapter adapter, final OnDialogItemClickListener onDialogItemClickListener) {
        listView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_title_line).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // A null listener is allowed. The dialog dismisses after every item tap either
                // way, and the listener runs while it is still showing.
                if (onDialogItemClickListener != null) {
                    onDialogItemClickListener.onItemClick(parent, view, i, id);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, i);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        return this;
    }

    /**
     * -1 is the sentinel for "no drawable" across the setMessage and setTitle overloads.
     */
    public CommonBigAlertDialog setMessage(int resId) {
        return setMessage(context.getString(resId), -1);
    }

    /**
     * Null-checked, non-chaining counterpart of setMessageGravity; both set the gravity of the
     * message text.
     */
    public void setMessageContentGravity(int gravity) {
        if (messageTv != null) {
            messageTv.setGravity(gravity);
        }
    }

    public CommonBigAlertDialog setMessageGravity(int gravity) {
        messageTv.setGravity(gravity);
        return this;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public CommonBigAlertDialog setRightButtonEnable(boolean enable) {
        rightBtn.setEnabled(enable);
        return this;
    }

    /**
     * Delegates to the three-argument overload, whose click handler always dismisses after the
     * listener returns.
     */
    public CommonBigAlertDialog setRightButtonInfo(String text, OnButtonClickListener onButtonClickListener) {
        return setRightButtonInfo(text, context.getResources().getColor(R.color.ggt_trade_dialog_action_color), onButtonClickListener);
    }

    public CommonBigAlertDialog setTitle(int resid) {
        return setTitle(context.getString(resid), -1);
    }

    /**
     * The constructors already attempt a show, so this call matters after a dismiss or when that
     * first attempt was skipped. The guard is the same as theirs.
     */
    public CommonBigAlertDialog show() {
        try {
            if (context != null && !((Activity) context).isFinishing() && ((Activity) context).getWindow() != null) {
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context != null) {
                    Log.d(TAG, "getWindow is null");
                } else {
                    Log.d(TAG, "context is null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show Exception ", e);
        }
        return this;
    }

    /**
     * 是否显示右上角关闭按钮
     */
    public void showCloseButton(boolean show) {
        hideIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }

    public interface OnDialogItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }


    /**
     * 设置左按钮信息
     *
     * @param text       文字
     * @param textcolor  文字颜色
     * @param onclickLis 监听事件
     * @param autoClose  是否关闭此对话框
     */
    public CommonBigAlertDialog setLeftButtonInfo(String text, int textcolor, final OnButtonClickListener onclickLis, final boolean autoClose) {
        // Showing the left button also reveals the button divider lines and the button area, which
        // setListViewInfo hides.
        leftBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_button_line).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btn_divider).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);

        // Null or empty text keeps the button's current label, from the layout or an earlier call.
        if (!TextUtils.isEmpty(text)) {
            leftBtn.setText(text);
        }

        leftBtn.setTextColor(textcolor);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onclickLis != null) {
                    onclickLis.onClick(v);
                }
                // With autoClose false the dialog stays open after the listener, leaving dismissal
                // to the caller.
                if (autoClose) {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return this;
    }

    public CommonBigAlertDialog setMessage(String message) {
        return setMessage(message, -1);
    }

    /**
     * Updates label and enabled state together. The enabled colour comes from mTextColor, last
     * stored by a setRightButtonInfo overload; the disabled colour comes from a fixed resource.
     */
    public void setRightButtonEnable(String text, boolean enable) {
        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
        rightBtn.setEnabled(enable);
        if (enable) {
            rightBtn.setTextColor(mTextColor);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
    }

    /**
     * Delegates to the four-argument overload with the default action colour, so here autoClose
     * controls dismissal.
     */
    public CommonBigAlertDialog setRightButtonInfo(String text, OnButtonClickListener onclickLis, boolean autoClose) {
        return setRightButtonInfo(text, context.getResources().getColor(R.color.ggt_trade_dialog_action_color), onclickLis, autoClose);
    }

    public CommonBigAlertDialog setTitle(String title) {
        return setTitle(title, -1);
    }

    /**
     * 添加自定义内容
     */
    public CommonBigAlertDialog setContentView(View view) {
        // Null is ignored. Otherwise the view is appended after any earlier custom content with
        // its own layout parameters, or the container's defaults if it has none.
        if (view != null) {
            contentView.addView(view);
        }
        return this;
    }

    public CommonBigAlertDialog setMessage(int resId, int drawableResId) {
        return setMessage(context.getString(resId), drawableResId);
    }

    /**
     * 设置右按钮信息
     *
     * @param text       文字
     * @param textcolor  文字颜色
     * @param onclickLis 监听事件
     */
    public CommonBigAlertDialog setRightButtonInfo(String text, int textcolor, final OnButtonClickListener onclickLis) {
        // The colour is stored before the enabled check so a later setRightButtonEnable(String,
        // true) can restore it.
        mTextColor = textcolor;
        rightBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
        // Order matters here. Disabling the button before this call gives it the disabled colour.
        // Disabling it afterwards with setRightButtonEnable(boolean) changes only the enabled
        // state and leaves the action colour.
        if (rightBtn.isEnabled()) {
            rightBtn.setTextColor(textcolor);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onclickLis != null) {
                    onclickLis.onClick(v);
                }
                // This overload has no autoClose flag: it dismisses after every click, once the
                // listener returns.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    public CommonBigAlertDialog setTitle(int resid, int drawableResId) {
        return setTitle(context.getString(resid), drawableResId);
    }

    /**
     * 设置消息内容
     *
     * @param message         消息
     * @param drawableResInfo Drawable info
     * @return this
     */
    public CommonBigAlertDialog setMessage(CharSequence message, int drawableResInfo) {
        // TextUtils.isEmpty treats null and zero-length text alike, hiding the message view. A
        // non-empty message makes it visible.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
            // set to its intrinsic size. The image sits above the message text.
            if (drawableResInfo != -1) {
                Drawable drawable = context.getResources().getDrawable(drawableResInfo);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }


    public CommonBigAlertDialog setTitle(String title, int drawableResId) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);

            // Same pattern as setMessage, but the drawable is placed to the left of the title
            // text.
            if (drawableResId != -1) {
                Drawable drawable = context.getResources().getDrawable(drawableResId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleTv.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * 设置消息内容
     *
     * @param message         消息
     * @param drawableResInfo Drawable info
     * @return this
     */
    public CommonBigAlertDialog setMessage(SpannableString message, int drawableResInfo) {
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            // Only this overload installs CustomMovementMethod, so ClickableSpans react to taps.
            // Java picks it for a SpannableString argument because that type is more specific than
            // Spanned or CharSequence; a plain String or other Spanned message goes to an overload
            // that installs no movement method.
            messageTv.setMovementMethod(CustomMovementMethod.getInstance());
            messageTv.setVisibility(View.VISIBLE);
            if (drawableResInfo != -1) {
                Drawable drawable = context.getResources().getDrawable(drawableResInfo);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same as the three-argument overload, except that the dismiss after the listener depends on
     * autoClose.
     */
    public CommonBigAlertDialog setRightButtonInfo(String text, int mTextColor, OnButtonClickListener onButtonClickListener, boolean autoClose) {
        this.mTextColor = mTextColor;
        rightBtn.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
        if (rightBtn.isEnabled()) {
            rightBtn.setTextColor(mTextColor);
        } else {
            rightBtn.setTextColor(context.getResources().getColor(R.color.ggt_trade_common_btn_text_disable));
        }
        dialog.findViewById(R.id.dialog_common_btn_area).setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
                if (autoClose) {
                    CommonBigAlertDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    /**
     * Delegates to the Spanned overload, which keeps the styling but does not install the movement
     * method itself.
     */
    public CommonBigAlertDialog setMessage(Spanned message) {
        return setMessage(message, -1);
    }

    /**
     * 设置消息内容
     *
     * @param message         消息
     * @param drawableResInfo Drawable info
     * @return this
     */
    public CommonBigAlertDialog setMessage(Spanned message, int drawableResInfo) {
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
            if (drawableResInfo != -1) {
                Drawable drawable = context.getResources().getDrawable(drawableResInfo);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                messageTv.setCompoundDrawables(null, drawable, null, null);
            }

        } else {
            messageTv.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonBigAlertDialog self() {
        return this;
    }

    /**
     * 处理textview点击事件和Touch事件冲突
     */
    public static class CustomMovementMethod extends BaseMovementMethod {

        /**
         * One instance shared by every message view that uses it, created on the first getInstance
         * call.
         */
        private static CustomMovementMethod customMovementMethod;

        private CustomMovementMethod() {
        }

        /**
         * Lazily creates the shared instance. Creation happens inside the synchronized block after
         * a second null check, so concurrent first callers construct it only once.
         */
        public static CustomMovementMethod getInstance() {
            if (customMovementMethod == null) {
                synchronized (CustomMovementMethod.class) {
                    if (customMovementMethod == null) {
                        customMovementMethod = new CustomMovementMethod();
                    }
                }
            }
            return customMovementMethod;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are examined here; moves, cancels and touches that miss a span go
            // to BaseMovementMethod.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into text-layout coordinates by removing the padding
                // and adding the scroll offset. For example, a tap at x 120 in a view with 16 px
                // total left padding and no scroll lands at x 104.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The layout maps y to a line and x to a character offset on that line; the spans
                // covering that offset are then looked up.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
                // Returning true on down claims the gesture so the matching up arrives here. Only
                // the up fires the first span's onClick, so one press over a link clicks once.
                if (clickableSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickableSpans[0].onClick(widget);
                    }
                    return true;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }

    }

}
