/*
 * A consent dialog built on CommonBigAlertDialog: initViews sets the content layout, binds the
 * views and wires the buttons. The left button keeps the dialog open, shows a long toast asking
 * the user to accept, and reports false. The right button reports true and dismisses, and the
 * close icon dismisses without reporting anything. Scrolling the text to its bottom enables the
 * right button. Instances come only from the creatDialog factories, and setLineVisible needs
 * initViews to have run because only initViews binds the line view.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PersonalPrivacyDialog extends CommonBigAlertDialog {
    ScrollBottomScrollView scrollBottomScrollView;
    LinearLayout container;
    private OnArgeeListener onArgeeListener;
    View line;

    @Override
    public void initViews() {
        super.initViews();
        // A layoutId of -1 means no custom layout was given, so dialog_text is used; the content
        // must be set before the findViewById lookups below.
        if (layoutId != -1) {
            dialog.setContentView(layoutId);
        } else {
            dialog.setContentView(R.layout.dialog_text);
        }
        container = dialog.findViewById(R.id.dialog_container);
        scrollBottomScrollView = dialog.findViewById(R.id.scrollView);
        hideIv = dialog.findViewById(R.id.dialog_common_hide);
        titleTv = dialog.findViewById(R.id.dialog_common_title);
        titleIv = dialog.findViewById(R.id.dialog_common_image_title);
        messageTv = dialog.findViewById(R.id.dialog_common_message);
        leftBtn = dialog.findViewById(R.id.dialog_common_left);
        rightBtn = dialog.findViewById(R.id.dialog_common_right);
        listView = dialog.findViewById(R.id.dialog_common_list);
        contentView = dialog.findViewById(R.id.dialog_common_content);
        line = dialog.findViewById(R.id.dialog_common_title_line);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog is not dismissed here, so refusing leaves the user on the dialog with
                // the toast shown.
                Toast.makeText(context, "请阅读并同意协议，否则无法使用星河投资APP", Toast.LENGTH_LONG).show();
                if (onArgeeListener != null) {
                    onArgeeListener.onShow(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onArgeeListener != null) {
                    onArgeeListener.onShow(true);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Reaching the bottom of the text is the only place here that enables the agree button;
        // nothing here disables it again.
        scrollBottomScrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
                rightBtn.setEnabled(true);
            }
        });
        hideIv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void isRightBtnTexteBold(boolean isBold) {
        if (isBold) {
            rightBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            rightBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void isTitleBold(boolean isBold) {
        if (isBold) {
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private PersonalPrivacyDialog(Context context) {
        super(context);
    }

    private PersonalPrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static PersonalPrivacyDialog creatDialog(Context context) {
        return new PersonalPrivacyDialog(context);
    }

    public static PersonalPrivacyDialog creatDialog(Context context, int theme) {
        return new PersonalPrivacyDialog(context, theme);
    }

    public void setOnArgeeListener(OnArgeeListener onArgeeListener) {
        this.onArgeeListener = onArgeeListener;
    }

    public void setMessageTextSize(float messageTextSize) {
        // TextView.setTextSize(float) takes the value in sp.
        messageTv.setTextSize(messageTextSize);
    }

    public void setTitleTextSize(float titleTextSize) {
        titleTv.setTextSize(titleTextSize);
    }

    public void setLineVisible(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public CommonBigAlertDialog show() {
        return super.show();
    }

    /**
     * Receives true when the right button is pressed and false when the left button is pressed.
     */
    public interface OnArgeeListener {
        void onShow(boolean agree);
    }
}
