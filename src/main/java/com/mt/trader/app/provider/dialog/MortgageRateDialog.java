/*
 * Shows a single rate text, set with setRateText before show(), with two buttons that both just
 * dismiss. show() lets the dialog build its views first and then binds the text, so a change made
 * after show() appears only on the next show(). getLayoutId and initViews can be overridden to use
 * another layout and view set.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.mt.trader.app.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MortgageRateDialog extends Dialog {

    private String rateText;
    private TextView rateView;

    public MortgageRateDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public MortgageRateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which performs onCreate on the first show, so rateView has been
        // looked up.
        bindRate();
    }

    private void bindRate() {
        // Skipped while the text is null or empty, or if the view was not found.
        if (!TextUtils.isEmpty(rateText) && rateView != null) {
            rateView.setText(rateText);
        }
    }

    @SensorsDataInstrumented
    private void onLeftClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected int getLayoutId() {
        return R.layout.dialog_mortgage;
    }

    protected void initViews() {
        rateView = findViewById(R.id.tv_mortgage_rate);
        // The left and close buttons both dismiss; each click is then reported to analytics.
        findViewById(R.id.left).setOnClickListener((View v) -> onLeftClick(v));
        findViewById(R.id.close).setOnClickListener((View v) -> onCloseClick(v));
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }
}
