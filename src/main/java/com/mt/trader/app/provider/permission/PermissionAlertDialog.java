/*
 * Confirmation dialog with a left and a right button whose labels default to the cancel and "next"
 * strings. Callers set texts, left-button visibility and a listener before show(). onCreate then
 * inflates the layout and applies those values. Later setter calls do not update an already
 * created view. Clicks go to ButtonClickListener inside the analytics enter/exit hooks.
 */
package com.mt.trader.app.provider.permission;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class PermissionAlertDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Assigned in init, so they are null until onCreate runs.
     */
    private Button rightBtn;
    private Button leftBtn;
    private ButtonClickListener btnClickedListener;
    private Context context;

    private String leftText;
    private String rightText;
    /**
     * Init only switches the left button to visible; when false, it keeps the layout's own
     * visibility.
     */
    private boolean showLeft = false;


    public interface ButtonClickListener {
        void onLeftClicked();
        void onRightClicked();
    }

    public PermissionAlertDialog(Context context) {
        super(context);
        this.context = context;
        leftText = context.getString(R.string.cancel);
        rightText = this.context.getString(R.string.permission_alert_next);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.permission_dialog, null);
        setContentView(view);
        rightBtn = (Button) view.findViewById(R.id.permission_go_next);
        rightBtn.setOnClickListener(this);

        leftBtn = (Button) view.findViewById(R.id.permission_cancel);
        leftBtn.setOnClickListener(this);

        if (showLeft) {
            leftBtn.setVisibility(View.VISIBLE);
        }

        rightBtn.setText(rightText);
        leftBtn.setText(leftText);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The left button dismisses the dialog itself after its callback. The right button leaves
        // dismissing to the listener.
        switch (v.getId()) {
            case R.id.permission_cancel:
                if (btnClickedListener != null) {
                    btnClickedListener.onLeftClicked();
                }
                dismiss();
                break;
            case R.id.permission_go_next:
                if (btnClickedListener != null) {
                    btnClickedListener.onRightClicked();
                }
                break;
            default:
                break;
        }
        // The exit hook must run after every branch to pair with the enter call above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setBtnClickedListener(ButtonClickListener btnClickedListener) {
        this.btnClickedListener = btnClickedListener;
    }

    public void setLeftBtnText(String text) {
        // Null or empty text keeps the current label.
        if (!TextUtils.isEmpty(text)) {
            leftText = text;
        }
    }

    public void setLeftBtnVisible() {
        showLeft = true;
    }

    public void setRightBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightText = text;
        }
    }
}
