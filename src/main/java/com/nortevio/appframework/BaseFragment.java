/*
 * Base fragment that joins each screen to an optional presenter, an optional FragmentDelegate
 * chosen by fragment name and an optional status-bar wrapper. Most lifecycle callbacks run the
 * framework's own handling first and then forward to the delegate. Login state is kept in a field.
 * It is seeded when the view is created, checked against AppConfig on every resume and updated
 * from LoginStateEvent posts while resumed, and each change fires onLogin or onLogout. The
 * event-bus subscription is held only between onResume and onPause. Subclasses supply the layout,
 * presenter and status-bar choices through overridable hooks.
 */
package com.nortevio.appframework;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.appframework.event.LoginStateEvent;
import com.nortevio.mvp.framework.view.BaseView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Constructor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView, BackPressHelper.BackHandler {
    /**
     * Set only when the layout has a view with id title_bar that is a TitleBar; otherwise it stays
     * null.
     */
    protected TitleBar titleBar;
    /**
     * Built in onCreate from createPresenter and may be null; each use in this class checks for
     * null first.
     */
    protected T presenter;
    private StatusBarHelper statusBarHelper;
    private FragmentDelegate fragmentDelegate;

    /**
     * True between onResume and onPause; onLoginEvent acts only while it is set.
     */
    private boolean resumed;
    /**
     * The last login state this fragment saw; syncLoginState compares it with AppConfig to decide
     * whether onLogin or onLogout runs.
     */
    private boolean loggedIn;
    private boolean viewDestroyed;
    private boolean destroyed;

    public BaseFragment() {
        super();
    }

    // The delegate class is configured per fragment name and must have a (BaseFragment) constructor.
    private void initDelegate() {
        Class<? extends FragmentDelegate> clazz = AppConfig.getInstance().getFragmentDelegateClass(getFragmentName());
        if (clazz != null) {
            try {
                // Reflection needs a constructor that takes exactly BaseFragment, and
                // setAccessible lets a non-public one be used. Any failure, including a missing
                // constructor, is printed and leaves the delegate null, so the fragment runs
                // without one.
                Constructor<? extends FragmentDelegate> con = clazz.getDeclaredConstructor(BaseFragment.class);
                con.setAccessible(true);
                this.fragmentDelegate = con.newInstance(BaseFragment.this);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when useStatusBar opts in and the helper is non-null and enabled. The
     * helper is stored even when disabled, and setStatusBarColor checks it again.
     */
    private boolean initStatusBar(View view) {
        if (useStatusBar()) {
            statusBarHelper = createStatusBar(view);
            return statusBarHelper != null && statusBarHelper.isEnabled();
        }
        return false;
    }

    /**
     * On resume, this catches login changes made while the fragment was paused and not subscribed.
     * A callback runs only when the state differs from the stored one, so a resume with no change
     * does nothing.
     */
    private void syncLoginState() {
        boolean currentlyLoggedIn = AppConfig.getInstance().isLoggedIn();
        if (loggedIn != currentlyLoggedIn) {
            loggedIn = currentlyLoggedIn;
            if (loggedIn) {
                onLogin();
            } else {
                onLogout();
            }
        }
    }

    protected String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * Set as the title bar's left icon action in onViewCreated; it pops the back stack or finishes
     * the activity through BackPressHelper.
     */
    public void onTitleBarBack() {
        BackPressHelper.popOrFinish(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());

        super.onCreate(savedInstanceState);
        this.destroyed = false;

        // The presenter exists before the delegate is built, so a delegate's constructor and its
        // onCreate can already reach it through the fragment.
        this.presenter = createPresenter();
        initDelegate();
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onCreate(savedInstanceState);
        }

        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.nortevio.appframework.BaseFragment", container);

        // Also cleared in onViewCreated and set in onDestroyView, so isViewDestroyed is true from
        // view teardown until the next view is created.
        this.viewDestroyed = false;
        // A layout id of 0 means the subclass supplies no layout, and the framework's default view
        // creation is used.
        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), container, false);
            // The wrapper is used only when it has no parent yet, because a view already attached
            // elsewhere can't become the fragment's root; otherwise the bare layout is returned.
            boolean initStatusBar = initStatusBar(view);
            // The status bar helper wraps the inflated layout; use its container as the fragment view.
            if (initStatusBar && statusBarHelper.getContainer().getParent() == null) {
                ViewGroup viewGroup = statusBarHelper.getContainer();

                NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
                return viewGroup;
            }

            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
            return view;
        } else {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the framework teardown runs; onCreate clears it again.
        this.destroyed = true;
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onDestroy();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed = true;
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onDestroyView();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter hears about hide and show changes, along with whether the fragment is
        // added, before the delegate does.
        if (this.presenter != null) {
            this.presenter.onHiddenChanged2(hidden, isAdded());
        }

        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onHiddenChanged(hidden);
        }

        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onLoginEvent(LoginStateEvent loginEvent) {
        // Events that arrive while the fragment is not resumed are ignored, and syncLoginState
        // picks up the change on the next resume. The stored state is overwritten even when it
        // hasn't changed, so a repeated event with the same value fires the same callback again.
        if (isFragmentResumed()) {
            loggedIn = loginEvent.loggedIn;
            if (loggedIn) {
                onLogin();
            } else {
                onLogout();
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
        this.resumed = false;
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onPause();
        }

        // Pairs with the registration in onResume, so only resumed fragments receive bus events.
        if (this.isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
        super.onResume();

        this.resumed = true;
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onResume();
        }

        // Login is checked before registering, so a change made while paused gives one callback
        // here. The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        syncLoginState();
        if (this.isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
        super.onStart();
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onStart();
        }

        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.nortevio.appframework.BaseFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onStop();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the stored login state without firing onLogin or onLogout, so only later changes
        // trigger the callbacks.
        this.loggedIn = AppConfig.getInstance().isLoggedIn();
        this.viewDestroyed = false;
        // A view with the title_bar id that isn't a TitleBar is ignored.
        View titleBar = view.findViewById(R.id.title_bar);
        if (titleBar instanceof TitleBar) {
            this.titleBar = (TitleBar) titleBar;
            this.titleBar.setLeftIconAction(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    BaseFragment.this.onTitleBarBack();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The delegate gets the saved state but not the created view.
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onViewCreated(savedInstanceState);
        }

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onViewStateRestored(savedInstanceState);
        }

    }

    /**
     * True from onDestroy until a later onCreate.
     */
    public final boolean isDestroyed() {
        return this.destroyed;
    }

    public final boolean isViewDestroyed() {
        return this.viewDestroyed;
    }

    public final boolean isFragmentResumed() {
        return this.resumed;
    }

    /**
     * Uses an enabled status-bar helper if there is one. Otherwise it colours the activity window
     * directly on Lollipop and later, and does nothing on older versions.
     */
    protected final void setStatusBarColor(int color) {
        if (this.statusBarHelper != null && this.statusBarHelper.isEnabled()) {
            this.statusBarHelper.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getActivity().getWindow().setStatusBarColor(color);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (this.presenter != null) {
            this.presenter.onUserVisibleHintChanged(isVisibleToUser, this.isAdded());
        }

        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onUserVisibleHintChanged(isVisibleToUser);
        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Default wrapper: translucent, set to the theme's primary dark colour, and given the value of
     * isStatusBarDark.
     */
    protected StatusBarHelper createStatusBar(View view) {
        StatusBarHelper statusBarHelper = new StatusBarHelper(view, this.isStatusBarDark());
        statusBarHelper.setTranslucent(true);
        statusBarHelper.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        return statusBarHelper;
    }

    /**
     * With the default false, the layout stays unwrapped and createStatusBar is never called.
     */
    protected boolean useStatusBar() {
        return false;
    }

    protected boolean isStatusBarDark() {
        return false;
    }

    /**
     * Defaults to AppConfig's answer, which is false when no provider is set; a subclass can
     * override it for one fragment.
     */
    protected boolean isEventBusEnabled() {
        return AppConfig.getInstance().isEventBusEnabled();
    }

    @Override
    public boolean handleBackPressed() {
        BackPressHelper.popOrFinish(getActivity());
        return true;
    }

    protected void onLogin() {
    }

    protected void onLogout() {
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onVisibilityChanged2(boolean isVisibleToUser) {
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * The default null means no presenter; the uses in this class and in LazyFragment all check
     * for null.
     */
    public T createPresenter() {
        return null;
    }
}
