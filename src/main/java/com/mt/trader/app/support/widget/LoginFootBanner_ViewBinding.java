/*
 * Binds a LoginFootBanner to its tv_login view. The constructor finds the view and installs a
 * debouncing click listener that calls onLoginClick between instrumentation enter and exit calls.
 * unbind removes that listener and drops both references.
 */
package com.mt.trader.app.support.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LoginFootBanner_ViewBinding implements Unbinder {
    private LoginFootBanner target;

    private View loginView;

    @UiThread
    public LoginFootBanner_ViewBinding(final LoginFootBanner target, View source) {
        this.target = target;

        // This lookup is required, so a layout without tv_login fails here with a message naming
        // onLoginClick.
        loginView = Utils.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0,this);
                target.onLoginClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        LoginFootBanner view = this.target;
        // A second unbind finds target already null and throws.
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        loginView.setOnClickListener(null);
        loginView = null;
    }
}
