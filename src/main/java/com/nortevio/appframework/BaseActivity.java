/*
 * Base activity that adds shared behaviour on top of FragmentActivity: an optional per-page
 * delegate created by reflection and driven from the lifecycle callbacks, an optional status bar
 * helper, a presenter from a subclass factory, and a title bar icon and back key that both end in
 * goBack. Key and touch events go to the top BaseFragment first and reach the activity only if
 * that fragment declines them. A back stack listener compares the entry count with backStackSize,
 * which is kept across recreation in the saved state, to tell fragments whether a pop revealed
 * them. Login state is cached in loggedIn, re-checked on each resume and updated from EventBus
 * events while the activity is registered between onResume and onPause.
 */
package com.nortevio.appframework;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortevio.appframework.event.LoginStateEvent;
import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Constructor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T extends ActivityPresenter> extends FragmentActivity implements BackPressHelper.BackHandler {

    /**
     * Built with this activity, which is also a BackHandler; goBack hands every back request to
     * it.
     */
    private BackPressHelper backListener = new BackPressHelper(this);

    protected T presenter;
    protected TitleBar titleBar;
    /**
     * Null when no delegate class is configured or its construction failed, so each lifecycle
     * forward checks it first.
     */
    private BaseDelegate delegate;
    private boolean destroyed;//当前activity是否已经destroyed
    private boolean loggedIn; //同步本地标记的登录状态,判断是否有变化
    /**
     * Entry count from the last back stack change that had a BaseFragment on top, saved as
     * "stackSize"; the listener compares new counts against it to detect pops.
     */
    private int backStackSize;
    /**
     * Stays null unless shouldUseImmersionBar returned true during onCreate.
     */
    private StatusBarHelper immersionBar;
    private boolean resumed;//当前是否在前台

    // Instantiates the delegate class configured for this page, if any
    private void initDelegate() {
        // The lookup key is getPageName, which is the runtime class name unless a subclass
        // overrides it.
        Class delegateClass = AppConfig.getInstance().getBaseDelegateClass(getPageName());
        if (delegateClass != null) {
            try {
                // The class needs a constructor taking exactly a BaseActivity, which may be
                // non-public because of setAccessible; any failure is printed and leaves delegate
                // null.
                Constructor constructor = delegateClass.getDeclaredConstructor(new Class[]{BaseActivity.class});
                constructor.setAccessible(true);
                delegate = (BaseDelegate) constructor.newInstance(new Object[]{this});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from initImmersionBar; subclasses may override it to change the colour or the
     * translucency.
     */
    protected StatusBarHelper createImmersionBar() {
        StatusBarHelper statusBarHelper = new StatusBarHelper(this, isTranslucentStatusBar());
        statusBarHelper.setEnabled(true);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        return statusBarHelper;
    }

    private void bindTitleBarAction() {
        if (this.titleBar != null) {
            this.titleBar.setLeftIconAction(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The instrumentation enter and exit calls bracket goBack, so the left icon
                    // takes the same back path as the back key.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    BaseActivity.this.goBack();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Returns null when the stack is empty or the top fragment is not a BaseFragment, so key,
     * touch and back stack handling fall back to the activity.
     */
    private BaseFragment getCurrentBaseFragment() {
        Fragment topFragment = FragmentNavigator.findTopFragment(getSupportFragmentManager());
        if (topFragment instanceof BaseFragment) {
            return (BaseFragment) topFragment;
        }
        return null;
    }

    private void syncLoginState() {
        // Callbacks fire only on a change: logged out at creation and logged in by resume gives
        // exactly one onLoggedIn.
        if (this.loggedIn != AppConfig.getInstance().isLoggedIn()) {
            this.loggedIn = AppConfig.getInstance().isLoggedIn();
            if (this.loggedIn) {
                onLoggedIn();
            } else {
                onLoggedOut();
            }
        }
    }

    private void initImmersionBar() {
        if (shouldUseImmersionBar()) {
            this.immersionBar = createImmersionBar();
        }
    }

    protected final void addFragment(BaseFragment fragment) {
        // Equivalent to addFragment(fragment, true).
        FragmentNavigator.replaceContainerWithBackStack(getSupportFragmentManager(), fragment, true);
    }

    protected final void addFragmentWithTag(BaseFragment fragment, String tag) {
        FragmentNavigator.replaceContainerWithTag(getSupportFragmentManager(), fragment, tag, true);
    }

    protected final void addFragmentWithTagAndFlag(BaseFragment fragment, String tag, boolean showAnim) {
        FragmentNavigator.replaceContainerWithOptions(getSupportFragmentManager(), fragment, tag, true, showAnim);
    }

    protected final void addFragment(BaseFragment fragment, boolean showAnim) {
        FragmentNavigator.replaceContainerWithBackStack(getSupportFragmentManager(), fragment, showAnim);
    }

    protected String getPageName() {
        return getClass().getName();
    }

    /**
     * An enabled helper takes the colour; otherwise Window.setStatusBarColor is used, which exists
     * only from API 21, and below that nothing changes.
     */
    protected void setStatusBarColor2(int color) {
        if (this.immersionBar != null && this.immersionBar.isEnabled()) {
            this.immersionBar.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Asks for dark (true) or light status bar icons. It does nothing here; subclasses apply it.
     */
    protected void setStatusBarTextColor(boolean bDarkColor) {
    }

    public void goBack() {
        this.backListener.handleBack();
    }

    public final boolean isActivityDestroyed() {
        return this.destroyed;
    }

    @SuppressLint({"RestrictedApi"})
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment currentFragment = getCurrentBaseFragment();
        // If the top BaseFragment returns true, super is skipped, so onKeyDown and its back
        // handling never run for that event.
        if (currentFragment == null || !currentFragment.onKeyEvent(event)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseFragment currentFragment = getCurrentBaseFragment();
        if (currentFragment == null || !currentFragment.onTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    protected void findTitleBar() {
        View view = findViewById(R.id.title_bar);
        // If the view with this id is missing or not a TitleBar, titleBar keeps its earlier value.
        if (view instanceof TitleBar) {
            this.titleBar = (TitleBar) view;
        }
    }

    protected boolean isEventBusEnabled() {
        return AppConfig.getInstance().isEventBusEnabled();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Capturing the state here makes the first syncLoginState in onResume a no-op unless login
        // changed in between.
        this.loggedIn = AppConfig.getInstance().isLoggedIn();
        // The delegate is created first, then the status bar helper, then the presenter.
        initDelegate();
        this.destroyed = false;
        initImmersionBar();
        this.presenter = createPresenter();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                boolean popped;
                BaseFragment fragment = BaseActivity.this.getCurrentBaseFragment();
                if (fragment != null) {
                    int count = BaseActivity.this.getSupportFragmentManager().getBackStackEntryCount();
                    // A smaller count means a pop: with 3 stored and 2 now, popped is true, while
                    // a push from 2 to 3 gives false.
                    if (count < BaseActivity.this.backStackSize) {
                        popped = true;
                    } else {
                        popped = false;
                    }
                    fragment.onVisibilityChanged2(popped);
                    // Updated only while a BaseFragment is on top, so changes seen with any other
                    // top fragment are not recorded.
                    BaseActivity.this.backStackSize = count;
                }
            }
        });
        if (this.delegate != null) {
            this.delegate.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * The default has no presenter; subclasses return one to fill the presenter field.
     */
    protected T createPresenter() {
        return null;
    }

    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        if (this.delegate != null) {
            this.delegate.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to goBack, the same path as the title bar icon, and the key is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        goBack();
        return true;
    }

    protected void onLoggedIn() {
    }

    protected void onLoggedOut() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginStateEvent loginEvent) {
        // Events that arrive while the page is not resumed are dropped; the next onResume catches
        // up through syncLoginState, which reads AppConfig.
        if (isPageResumed()) {
            this.loggedIn = loginEvent.loggedIn;
            if (this.loggedIn) {
                onLoggedIn();
            } else {
                onLoggedOut();
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // The finally block makes onActivityExit run even if the delegate hook throws.
        try {
            if (this.delegate != null) {
                this.delegate.onDestroyView();
            }
        } finally {
            Application application = getApplication();
            if (application != null && (application instanceof ActivityListener)) {
                ((ActivityListener) application).onActivityExit(this);
            }
        }
        // Pairs with the registration in onResume.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 if the key is absent.
        this.backStackSize = savedInstanceState.getInt("stackSize");
        if (this.delegate != null) {
            this.delegate.onSaveInstanceState(savedInstanceState);
        }
    }

    protected void onResume() {
        super.onResume();
        Application application = getApplication();
        if (application != null && (application instanceof ActivityListener)) {
            ((ActivityListener) application).onActivityEnter(this);
        }
        // resumed is set before syncLoginState, so login callbacks run while isPageResumed is
        // true.
        this.resumed = true;
        if (this.delegate != null) {
            this.delegate.onPause();
        }
        syncLoginState();
        // isRegistered prevents a second registration, which EventBus rejects with an exception.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final boolean isPageResumed() {
        return this.resumed;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stackSize", this.backStackSize);
        if (this.delegate != null) {
            this.delegate.onCreate(outState);
        }
    }

    protected void onStart() {
        super.onStart();
        if (this.delegate != null) {
            this.delegate.onResume();
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.delegate != null) {
            this.delegate.onStop();
        }
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Both overloads look up the title bar after the layout is set, so its left icon is bound
        // to goBack.
        findTitleBar();
        bindTitleBarAction();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        findTitleBar();
        bindTitleBarAction();
    }

    protected boolean shouldInterceptBack() {
        return false;
    }

    protected boolean shouldUseImmersionBar() {
        return false;
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false, leaving the back request unhandled here, unless a subclass opts in
        // through shouldInterceptBack; then exitOnDoubleBack takes over and the request counts as
        // handled.
        if (!shouldInterceptBack()) {
            return false;
        }
        this.backListener.exitOnDoubleBack(this);
        return true;
    }
}
