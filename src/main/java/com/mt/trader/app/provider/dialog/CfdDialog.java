/*
 * Shows three values, a leverage text, a flag and a cash text, which are set through setters
 * before show(). It has buttons to close it or to open a help web page. show() first lets the
 * dialog create its views and then copies each value that is present into its view, so values set
 * after show() appear only on the next show(). Subclasses can swap the layout and view lookup
 * through getLayoutId and initViews.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.mt.trader.app.R;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CfdDialog extends Dialog {

    private String leverageValue;

    /**
     * Boxed so that null means not set; a null flag leaves the view's layout text untouched.
     */
    private Boolean canEmptyValue;

    private String cashValue;

    private TextView leverageView;

    private TextView canEmptyView;

    private TextView cashView;

    public CfdDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public CfdDialog(@NonNull Context context, @StyleRes int themeResId) {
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
        // super.show() runs onCreate on the first show, so the bind calls below find their views.
        super.show();
        bindLeverage();
        bindCanEmpty();
        bindCash();
    }

    private void bindCanEmpty() {
        if (canEmptyValue != null && canEmptyView != null) {
            // A set flag becomes one of two fixed labels: the first for true, the second for
            // false.
            canEmptyView.setText(canEmptyValue ? "是" : "否");
        }
    }

    private void bindCash() {
        // Null or empty text is skipped, leaving whatever the layout already shows.
        if (!TextUtils.isEmpty(cashValue) && cashView != null) {
            cashView.setText(cashValue);
        }
    }

    private void bindLeverage() {
        if (!TextUtils.isEmpty(leverageValue) && leverageView != null) {
            leverageView.setText(leverageValue);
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

    @SensorsDataInstrumented
    private void onRightClick(View view) {
        openHelpPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Starts a titled web page in the host activity, then dismisses.
     */
    private void openHelpPage() {
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.startActivity(
                    WebViewActivityUtil.urlWithTitleIntent(
                            activity, "http://dev-mobile.broker.example/app-h5/module/CFD.html", "帮助中心"));
        }
        // Dismisses whether or not an activity was found to start the page from.
        dismiss();
    }

    /**
     * Expects the dialog's context, or the base context of one theme wrapper around it, to be an
     * Activity; only one wrapper layer is unwrapped.
     */
    public Activity getHostActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            return (Activity) ((ContextThemeWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected int getLayoutId() {
        return R.layout.dialog_cfd;
    }

    protected void initViews() {
        leverageView = findViewById(R.id.tv_cfd_lever);
        canEmptyView = findViewById(R.id.tv_cfd_can_empty);
        cashView = findViewById(R.id.tv_cfd_cash);
        // The left and close buttons only dismiss; the right button opens the help page; each
        // click is then reported to analytics.
        findViewById(R.id.left).setOnClickListener((View v) -> onLeftClick(v));
        findViewById(R.id.close).setOnClickListener((View v) -> onCloseClick(v));
        findViewById(R.id.right).setOnClickListener((View v) -> onRightClick(v));
    }

    public void setCanEmptyValue(Boolean canEmptyValue) {
        this.canEmptyValue = canEmptyValue;
    }

    public void setCashValue(String cashValue) {
        this.cashValue = cashValue;
    }

    public void setLeverageValue(String leverageValue) {
        this.leverageValue = leverageValue;
    }
}
