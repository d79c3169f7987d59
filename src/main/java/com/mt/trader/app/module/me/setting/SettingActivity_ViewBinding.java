/*
 * Binds SettingActivity's views and click handlers: the constructor looks up each view by id,
 * fills the activity's fields, and attaches debounced listeners that call the activity's methods
 * inside instrumentation enter and exit calls. Views that carry listeners are kept in fields here,
 * so that unbind can detach those listeners and clear the activity's fields, once only.
 */
package com.mt.trader.app.module.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * Kept only so that unbind can remove the listeners that were attached in the constructor.
     */
    private View viewLogout;
    private View viewCall;
    private View viewClearCache;
    private View viewAboutUs;
    private View viewDisclaimer;
    private View viewCourseHelper;
    private View viewPersonal;
    private View viewAgree;
    private View viewUpdateVersion;
    private View viewPermissionOpen;
    private View viewAccountManagement;

    /**
     * Must run on the UI thread; each required lookup throws if its id is missing from the layout
     * or has the wrong type, and the description string names the field or method in that error.
     */
    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // These two views are bound with no listener here; the back icon gets its click handler
        // later, in the activity's initViews.
        target.tvTextUpdate = Utils.findRequiredViewAsType(source, R.id.tv_text_update, "field 'tvTextUpdate'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Looked up once and then cast, because this view is needed both as a field and as a click
        // target.
        view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onLogoutClick'");
        target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
        viewLogout = view;
        // A debouncing listener drops rapid repeat taps; the enter and exit calls wrap the handler
        // for click instrumentation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.onLogoutClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_call, "field 'tvCall' and method 'onCallClick'");
        target.tvCall = Utils.castView(view, R.id.tv_call, "field 'tvCall'", TextView.class);
        viewCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.onCallClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Bound with no listeners; the activity updates their text or visibility itself.
        target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_text_cache, "field 'tvCache'", TextView.class);
        target.rlLogout = Utils.findRequiredViewAsType(source, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
        // This row and the eight below it all call setTextSize, which tells them apart by view id,
        // so a new row here also needs a case there.
        view = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'setTextSize'");
        viewClearCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'setTextSize'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_disclaimer, "method 'setTextSize'");
        viewDisclaimer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_course_helper, "method 'setTextSize'");
        viewCourseHelper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_personal, "method 'setTextSize'");
        viewPersonal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_agree, "method 'setTextSize'");
        viewAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update_version, "method 'setTextSize'");
        viewUpdateVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_permission_open, "method 'setTextSize'");
        viewPermissionOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_account_management, "method 'setTextSize'");
        viewAccountManagement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                target.setTextSize(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Clears every binding; a second call throws because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so they no longer point to the old views.
        target.tvTextUpdate = null;
        target.ivBack = null;
        target.tvLogout = null;
        target.tvCall = null;
        target.tvCache = null;
        target.rlLogout = null;

        // Detaching listeners drops the anonymous classes that hold the activity, then the stored
        // views are cleared.
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewCall.setOnClickListener(null);
        viewCall = null;
        viewClearCache.setOnClickListener(null);
        viewClearCache = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewDisclaimer.setOnClickListener(null);
        viewDisclaimer = null;
        viewCourseHelper.setOnClickListener(null);
        viewCourseHelper = null;
        viewPersonal.setOnClickListener(null);
        viewPersonal = null;
        viewAgree.setOnClickListener(null);
        viewAgree = null;
        viewUpdateVersion.setOnClickListener(null);
        viewUpdateVersion = null;
        viewPermissionOpen.setOnClickListener(null);
        viewPermissionOpen = null;
        viewAccountManagement.setOnClickListener(null);
        viewAccountManagement = null;
    }
}
