/*
 * Shows a dialog built from the assistant layout whose only wired control is a close icon;
 * onCreate sets the content view before binding, since the icon lookup needs the inflated layout,
 * and taps outside the dialog do not dismiss it.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.mt.trader.app.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AssistantDialog extends AppCompatDialog {

    private ImageView closeButton;

    private void bindViews() {
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(this::onCloseClick);
    }
    /**
     * Dismisses the dialog first, then reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected AssistantDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assistant);
        bindViews();
        setCanceledOnTouchOutside(false);
    }
}
