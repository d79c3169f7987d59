/*
 * Implements the settings screen: it shows the local cache size and the current version, hides or
 * shows the logout entry by login state, and routes row taps to web pages, other screens, an
 * update check or the login flow. Clearing the cache and logging out go through SettingPresenter,
 * which reports back through the SettingView callbacks. Views and most click handlers are wired by
 * SettingActivity_ViewBinding when ButterKnife.bind runs in onCreate. A bottom popup dims the
 * window and dials a phone number once the call permission is held.
 */
package com.mt.trader.app.module.me.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.login.freelogin.FreeLoginManager;
import app.util.PhoneUtilsKt;
import common.data.cache.CacheStore;

import com.nortevio.nbframework.permission.PermissionRequester;
import com.mt.trader.app.R;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.checkUpdate.UpdateManager;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.head.util.CacheSizeUtil;
import com.mt.trader.app.module.me.home.AccountManagementActivity;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.dialog.LiveHintDialog;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.UserInfoHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.CommonDialog;
import com.sina.ggt.widget.CommonDialogBuilder;
import com.sina.ggt.widget.ToastUtils;

import kotlin.Unit;

import java.util.List;

/**
 * Plays the view role for SettingPresenter: the presenter drives loading and toasts through the
 * SettingView methods here, and taps on this screen start the presenter's work.
 */
@NBSInstrumented
public class SettingActivity extends NBBaseActivity<SettingPresenter> implements SettingView {

    @BindView(R.id.tv_text_update)
    TextView tvTextUpdate;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.tv_text_cache)
    TextView tvCache;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    /**
     * Holds the database length last saved as the cache baseline; the shown size is read back from
     * CacheStore, not from this field.
     */
    private long cachedSize = 0;
    private SettingPresenter presenter;
    /**
     * Replaced each time the call popup opens, so the confirm and cancel handlers always dismiss
     * the popup that is showing.
     */
    private PopupWindow callPopup;

    @Override
    protected SettingPresenter createPresenter() {
        // Also kept in a field because logout() calls presenter directly, while clearCache() goes
        // through the base class's presenter.
        presenter = new SettingPresenter(new SettingModel(), this);
        return presenter;
    }

    /**
     * Only opens a confirmation dialog; the logout request runs only if the user picks the
     * right-hand action there.
     */
    @OnClick(R.id.tv_logout)
    void onLogoutClick() {
        showLogoutDialog();
        trackEvent("click_mine_setup_logout");
    }

    @OnClick(R.id.tv_call)
    void onCallClick() {
        showCallPopup();
    }

    /**
     * Reached only once CALL_PHONE is already held or has just been granted.
     */
    private void callPhone() {
        PhoneUtilsKt.dialPhone(getResources().getString(R.string.phone_number), this);
    }

    /**
     * Hides both logout views first, so the entry is gone while the app-wide logout runs and the
     * screen closes.
     */
    @Override
    public void onLogoutSuccess() {
        tvLogout.setVisibility(View.GONE);
        rlLogout.setVisibility(View.GONE);

        LoginHelper.logout(this);
        finish();
    }

    /**
     * Only the right-hand button clears the cache; the left-hand button does nothing beyond
     * closing the dialog.
     */
    private void showClearCacheDialog() {
        LiveHintDialog joinLiveDialog = new LiveHintDialog(this);
        joinLiveDialog.setListener(new LiveHintDialog.LiveHintListener() {
            @Override
            public void onRightClick() {
                clearCache();
            }

            @Override
            public void onLeftClick() {
            }
        });
        joinLiveDialog.setContentText(getString(R.string.me_sure_to_clear_cache));
        // An empty title leaves the dialog showing just the question and the two buttons.
        joinLiveDialog.setTitleText("");
        joinLiveDialog.setLeftText(getString(R.string.me_clear_cache_cancel));
        joinLiveDialog.setRightText(getString(R.string.me_clear_cache_confirm));
        joinLiveDialog.show();
    }

    /**
     * The loading indicator shown here is hidden again in onClearCacheResult or onClearCacheError,
     * whichever the presenter calls.
     */
    private void clearCache() {
        showLoading2();
        super.presenter.clearCache();
    }

    @Override
    public void onClearCacheResult(Boolean result) {
        hideLoading2();
        if (result) {
            updateCacheSize(true);
        }
        ToastUtils.show(result ? "清理完成" : "清理失败");
    }

    @Override
    public void onClearCacheError() {
        hideLoading2();
        ToastUtils.show("清理失败");
    }

    /**
     * Uses fields filled by ButterKnife, so it must run after ButterKnife.bind.
     */
    private void initViews() {
        // False only redraws the size from the stored baseline and leaves that baseline unchanged.
        updateCacheSize(false);

        tvTextUpdate.setText(String.format("当前版本 %s", "3.3.10"));

        ivBack.setOnClickListener(this::onBackClick);
    }

    /**
     * Order matters: the layout must be set before binding, because binding looks views up in it,
     * and initViews needs the bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Performance tracing starts before any work and ends after setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        applyStatusBar(false, getResources().getColor(R.color.common_background));
        ButterKnife.bind(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Checked on every resume, so returning after a login or a logout elsewhere shows or hides the
     * logout entry to match.
     */
    @Override
    protected void onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        tvLogout.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        rlLogout.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(getResources().getString(resId));
    }

    /**
     * Closes the screen and then records the click for analytics.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sets the window back to full opacity; used as the popup's dismiss listener to undo the
     * dimming from showCallPopup.
     */
    private void setWindowAlpha(WindowManager.LayoutParams param) {
        param.alpha = 1f;
        getWindow().setAttributes(param);
    }

    /**
     * The popup is dismissed at once in both branches. When the permission is missing, the dial
     * happens only if the async request reports a grant; a denial just closes the popup.
     */
    @SensorsDataInstrumented
    private void onCallConfirmClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.with(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(new SessionEventHandler<Boolean>() {
                        @Override
                        public void onNext(Boolean isGranted) {
                            if (isGranted) {
                                callPhone();
                            }
                        }
                    });
        } else {
            callPhone();
        }
        callPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns Unit so it fits the dialog's action type; logout2 does nothing when no user is
     * logged in.
     */
    private Unit logout() {
        presenter.logout2();
        return Unit.INSTANCE;
    }

    /**
     * Passing true first stores the current database file length as the new baseline under the
     * cache_stock_size store and key; both paths then redraw the label.
     */
    private void updateCacheSize(boolean isUpdate) {
        try {
            if (isUpdate) {
                // The current database size becomes the baseline the shown cache size is measured from
                CacheStore.putLong(this, "cache_stock_size", "cache_stock_size_base",
                        cachedSize = NBApplication.getInstance().getDatabasePath("newbee.db").length());
            }
            // The label is derived from the database file and the stored baseline, which is read
            // as 0 when none was ever saved.
            tvCache.setText(CacheSizeUtil.formatCacheSize(
                    NBApplication.getInstance().getDatabasePath("newbee.db"),
                    CacheStore.getLong(this, "cache_stock_size",
                            "cache_stock_size_base", 0)));
        } catch (Exception e) {
            // Any failure while reading or storing sizes leaves the label blank instead of
            // crashing the screen.
            tvCache.setText("");
        }
    }

    /**
     * One handler for nine rows, chosen by view id; an id outside these cases falls to the empty
     * default.
     */
    @OnClick({R.id.rl_update_version, R.id.rl_personal, R.id.rl_agree, R.id.rl_disclaimer, R.id.rl_course_helper, R.id.rl_account_management, R.id.rl_permission_open, R.id.rl_about_us, R.id.rl_clear_cache})
    public void setTextSize(View view) {
        switch (view.getId()) {
            case R.id.rl_permission_open:
                trackEvent("click_mine_setup_permissions");
                startActivity(new Intent(this, SystemPermissionActivity.class));
                break;
            case R.id.rl_disclaimer:
                startActivity(WebViewActivityUtil.userDealIntent(this));
                trackEvent("click_mine_setup_declare");
                break;
            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_about_us:
                startActivity(WebViewActivityUtil.aboutUsIntent(this));
                trackEvent("click_mine_setup_aboutus");
                break;
            case R.id.rl_course_helper:
                startActivity(new Intent(this, CourseHelperActivity.class));
                break;
            case R.id.rl_agree:
                startActivity(WebViewActivityUtil.userAgreementIntent(this));
                trackEvent("click_mine_setup_service");
                break;
            case R.id.rl_personal:
                startActivity(WebViewActivityUtil.personalPolicyIntent(this));
                trackEvent("click_mine_setup_secret");
                break;
            case R.id.rl_update_version:
                trackEvent("click_mine_setup_update");
                // Runs the update check through UpdateManager with its flag set to true.
                UpdateManager.getInstance().checkUpdateWithFlag(true);
                break;
            case R.id.rl_account_management:
                // Opens account management only when at least one stored user exists; a null or
                // empty list starts the login flow instead.
                List<User> list = UserInfoHelper.getInstance(this).getAllUsers();
                if (list != null && list.size() > 0) {
                    startActivity(new Intent(this, AccountManagementActivity.class));
                } else {
                    FreeLoginManager.getInstance().startLoginFlow(this, "message");
                }
                trackEvent("click_mine_setup_manage");
                break;
            default:
        }
    }

    /**
     * Builds a new full-width popup at the bottom of the window on each call, and dims the whole
     * window while it is open.
     */
    private void showCallPopup() {
        View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_call, null);
        LinearLayout call = v.findViewById(R.id.ll_call);
        TextView btnCancel = v.findViewById(R.id.btn_cancel);

        callPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        callPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        callPopup.setOutsideTouchable(true);
        callPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.alpha = 0.5f;
        getWindow().setAttributes(param);
        // Runs on every dismissal, whether from an outside tap, cancel or confirm, so the dimming
        // is always undone.
        callPopup.setOnDismissListener(() -> setWindowAlpha(param));
        call.setOnClickListener(this::onCallConfirmClick);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                callPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds the logout confirmation dialog: the left action does nothing and the right action
     * calls logout.
     */
    private void showLogoutDialog() {
        CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder();
        commonDialogBuilder.setLayoutId(R.layout.custom_common_dialog_layout);
        commonDialogBuilder.setShowClose(false);
        commonDialogBuilder.setLeftAction(getResources().getString(R.string.cancel), () -> Unit.INSTANCE, true);
        commonDialogBuilder.setRightAction("退出", this::logout, true);
        commonDialogBuilder.setTitle(getResources().getString(R.string.setting_logout));
        commonDialogBuilder.setTitleGravity(Gravity.CENTER);
        commonDialogBuilder.setContentText(getResources().getString(R.string.setting_logout_tips));
        commonDialogBuilder.setContentTextGravity(Gravity.CENTER);
        commonDialogBuilder.setLeftColor(getResources().getColor(R.color.common_text_1));
        CommonDialog dialog = new CommonDialog(this, commonDialogBuilder);
        dialog.show();
    }

    /**
     * Sends a named analytics event with no extra properties.
     */
    private void trackEvent(String eventName) {
        SensorsDataHelper.SensorsDataBuilder builder = new SensorsDataHelper.SensorsDataBuilder();
        builder.withEventName(eventName).track();
    }

    public void onClickCompleteSettingText(View view) {
    }

    /**
     * Records the key press for instrumentation, then leaves normal key handling to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
}
