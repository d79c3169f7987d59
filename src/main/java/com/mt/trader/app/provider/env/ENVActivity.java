/*
 * Developer settings screen that switches the backend environment, turns logging and WebView
 * debugging on or off, opens a typed URL in the in-app WebView, and flips the trade-account switch
 * and the trade-time-limit flag. Every action delegates to the static methods of EnvSettings.
 * isDebugAllowed always returns true, so each guarded handler performs its action. Lifecycle
 * callbacks and click handlers are wrapped in NBS instrumentation and SensorsData tracking calls.
 */
package com.mt.trader.app.provider.env;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.nortevio.library.onlineconfig.OnlineConfigManager;
import com.nortevio.logutil.LogUtil;
import com.igexin.sdk.PushManager;
import com.mt.trader.app.R;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.ToastUtils;

@NBSInstrumented
public class ENVActivity extends NBBaseActivity {

    /**
     * Left empty, so this screen does no title-bar lookup.
     */
    @Override
    protected void findTitleBar() {
    }

    private Button tradeAccountButton;
    private CheckBox tradeLimitCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is paired with activityCreateEndIns at the very
        // end of onCreate; the two calls must stay at both ends.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evn);

        // Diagnostics only: the push client id, and the normal and large per-app heap limits in
        // megabytes.
        LogUtil.i("deviceToken: " + PushManager.getInstance().getClientid(this));
        LogUtil.i("Memory: " + ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
        LogUtil.i("LargeMemory: " + ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass());

        final EditText commandEditText = findViewById(R.id.et_command);

        findViewById(R.id.bt_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the debug button refreshes the online configuration before switching; the
                // release and UAT buttons do not.
                OnlineConfigManager.getInstance().refresh(getApplicationContext());
                if (isDebugAllowed()) {
                    EnvSettings.switchToDebugEnv(ENVActivity.this);
                    ToastUtils.show(getString(R.string.open_debug_setting));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.bt_release).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isDebugAllowed()) {
                    EnvSettings.switchToProductionEnv(ENVActivity.this);
                    ToastUtils.show(getString(R.string.open_release_setting));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Unlike the other environment and log buttons, this handler has no isDebugAllowed check.
        findViewById(R.id.bt_uat).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EnvSettings.switchToUatEnv(ENVActivity.this);
                ToastUtils.show(getString(R.string.open_uat_setting));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.bt_open_log).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isDebugAllowed()) {
                    EnvSettings.enableDebug();
                    ToastUtils.show(getString(R.string.open_log_setting));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.bt_close_log).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isDebugAllowed()) {
                    EnvSettings.disableDebug();
                    ToastUtils.show(getString(R.string.open_close_setting));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.bt_open_webview).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isDebugAllowed()) {
                    EnvSettings.enableWebViewDebug();
                    ToastUtils.show(getString(R.string.open_webview_debug));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.url_jump).setOnClickListener(view -> onUrlJumpClick(view));

        // The label names the action the next click will take: when the stored switch is on, it
        // offers to turn it off, and the reverse when it is off.
        tradeAccountButton = findViewById(R.id.bt_open_trade_account);
        tradeAccountButton
                .setText(EnvSettings.isTradeSwitchOn(this) ? "关闭标准户入口" : "打开标准户入口");
        tradeAccountButton.setOnClickListener(view -> onTradeAccountClick(view));

        tradeLimitCheckBox = findViewById(R.id.cb_trade_limit);
        // The initial state is set before the listener is attached, so restoring the saved value
        // does not fire setTradeLimitEnabled.
        tradeLimitCheckBox.setChecked(EnvSettings.getTradeTimeLimit());
        tradeLimitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EnvSettings.setTradeLimitEnabled(ENVActivity.this, isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to NBS before normal key handling, and the base result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        // The start and stop monitor calls run before super, so NBS sees the activity's visibility
        // change before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Every guarded handler above is gated on this method.
     */
    private boolean isDebugAllowed() {
        return true;
    }

    @SensorsDataInstrumented
    private void onUrlJumpClick(View view) {
        // The field is read at click time. TextUtils.isEmpty only rejects zero-length text, so a
        // URL made only of spaces is still opened.
        final String url = ((EditText) findViewById(R.id.et_url)).getText()
                .toString();
        if (!TextUtils.isEmpty(url)) {
            startActivity(WebViewActivityUtil.urlIntent(getApplicationContext(), url));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTradeAccountClick(View view) {
        // Reads the stored value, writes its negation, then reads it back for the label. Stored
        // false becomes true, and the button then shows the close-entry text.
        EnvSettings.setTradeSwitch(this, !EnvSettings.isTradeSwitchOn(this));

        tradeAccountButton.setText(EnvSettings.isTradeSwitchOn(this) ? "关闭标准户入口" : "打开标准户入口");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
