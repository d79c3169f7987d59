/*
 * A two-button prompt dialog. Texts and colours live in fields, and each setter stores its value
 * and then calls bindViews. bindViews does nothing until onCreate has found the views, so values
 * set before the dialog is shown are applied by the bindViews call at the end of onCreate. Each
 * button runs three steps in order: it dismisses the dialog, runs the subclass hook, then runs the
 * caller's listener. getActivity walks the context chain to find the hosting Activity.
 */
package com.sina.ggt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The app's plain prompt: a title, a message and up to two buttons. A part set to an empty text
 * is hidden (an empty left text makes a one-button dialog). Both buttons close the dialog; a
 * subclass adds what they do in onLeftAction / onRightAction, a caller through
 * setOnLeftClickListener / setOnRightClickListener.
 */
public class BaseDialog extends Dialog {
    private CharSequence titleText;
    private CharSequence contentText;
    private CharSequence leftText;
    private CharSequence rightText;
    /**
     * Integer rather than int, so null means the layout's own text colour is kept.
     */
    private Integer leftTextColor;
    private Integer rightTextColor;
    private View.OnClickListener onLeftClickListener;
    private View.OnClickListener onRightClickListener;
    /**
     * These stay null until onCreate; bindViews uses titleView as the sign that the views exist.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView leftView;
    private TextView rightView;
    private View actionDivider;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        // These are the default button texts; a subclass or caller replaces them, and passing an
        // empty text hides that button.
        leftText = context.getString(R.string.widgets_cancel);
        rightText = context.getString(R.string.widgets_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_base_dialog);
        if (getWindow() != null) {
            // The width comes from a dimension resource and the height wraps the content; the
            // window null check avoids a crash when the dialog has no window.
            getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.common_dlg_width),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tv_base_dialog_title);
        contentView = findViewById(R.id.tv_base_dialog_content);
        leftView = findViewById(R.id.tv_base_dialog_left);
        rightView = findViewById(R.id.tv_base_dialog_right);
        actionDivider = findViewById(R.id.base_dialog_action_divider);
        // The subclass hook runs before the caller's listener, so an override such as
        // FloatPlayDialog's permission request happens first.
        leftView.setOnClickListener(v -> {
            dismiss();
            onLeftAction();
            if (onLeftClickListener != null) {
                onLeftClickListener.onClick(v);
            }
        });
        rightView.setOnClickListener(v -> {
            dismiss();
            onRightAction();
            if (onRightClickListener != null) {
                onRightClickListener.onClick(v);
            }
        });
        // Pushes values that setters stored before the views existed.
        bindViews();
    }

    private void bindViews() {
        // Before onCreate, setters only store their value and this returns early.
        if (titleView == null) {
            return;
        }
        bindText(titleView, titleText);
        bindText(contentView, contentText);
        bindText(leftView, leftText);
        bindText(rightView, rightText);
        if (leftTextColor != null) {
            leftView.setTextColor(leftTextColor);
        }
        if (rightTextColor != null) {
            rightView.setTextColor(rightTextColor);
        }
        // The divider shows only when both buttons show; for example, a left text of "" with a
        // right text of "OK" gives one button and no divider.
        actionDivider.setVisibility(TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
    }

    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty is true for both null and "", so either value hides the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        bindViews();
    }

    public void setContentText(CharSequence contentText) {
        this.contentText = contentText;
        bindViews();
    }

    public void setLeftText(CharSequence leftText) {
        this.leftText = leftText;
        bindViews();
    }

    public void setRightText(CharSequence rightText) {
        this.rightText = rightText;
        bindViews();
    }

    /**
     * Takes a colour value (such as from getColor), not a resource id, because it goes straight to
     * setTextColor.
     */
    public void setLeftTextColor(int color) {
        this.leftTextColor = color;
        bindViews();
    }

    public void setRightTextColor(int color) {
        this.rightTextColor = color;
        bindViews();
    }

    /**
     * No rebind is needed, since the click lambdas read this field at click time.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        this.onLeftClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        this.onRightClickListener = listener;
    }

    /** The left button was tapped (the dialog is already closing). */
    protected void onLeftAction() {
    }

    /** The right button was tapped (the dialog is already closing). */
    protected void onRightAction() {
    }

    /**
     * The Activity the dialog was made with, or null when it was made with another context.
     */
    public Activity getActivity() {
        Context context = getContext();
        // getContext() may be a theme wrapper around the context passed in, so the loop unwraps
        // through getBaseContext until it meets an Activity. It returns null once it reaches a
        // context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
