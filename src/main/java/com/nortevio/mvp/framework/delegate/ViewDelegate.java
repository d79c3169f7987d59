/*
 * Hosts a view piece and its optional SimplePresenter inside an Activity or Fragment, driven by
 * LifecycleManager callbacks. bind or bindFragment attaches it to a container and registers
 * ActivityCallbacks or FragmentCallbacks for the host. The create event, or a host already past
 * it, calls bindContent, which inflates the content once, attaches it and replays the host's
 * current started and resumed state. unbindView reverses this: it pauses or stops as needed and
 * calls onUnbound, while onDestroy unregisters the callbacks and destroys the presenter.
 */
package com.nortevio.mvp.framework.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.library.lifecycle.FragmentLifecycleState;
import com.nortevio.library.lifecycle.LifecycleManager;
import com.nortevio.library.lifecycle.LifecycleState;
import com.nortevio.logutil.LogUtil;
import com.nortevio.mvp.framework.presenter.SimplePresenter;

public abstract class ViewDelegate<T extends SimplePresenter> {

    protected T presenter;
    /**
     * The log tag is this instance's toString value, taken at construction.
     */
    private final String TAG = toString();

    private View container;

    /**
     * State handle returned at registration; it is asked whether the host is already created,
     * started or resumed.
     */
    private LifecycleState lifecycleHandle;

    private Context context;

    /**
     * Bit flags of what has been forwarded: 1 after onStart, cleared by onStop; 2 after onResume,
     * cleared by onPause. dispatchHidden reads them so it only undoes what was delivered.
     */
    private int lifecycleState;

    private ActivityCallbacks activityCallbacks = new ActivityCallbacks(this);

    private FragmentCallbacks fragmentCallbacks = new FragmentCallbacks(this);

    /**
     * The Activity or Fragment last registered; onDestroy uses its type to pick the matching
     * unregister call.
     */
    private Object host;

    /**
     * Kept across unbindView when it differs from the container, so a later bind re-adds the same
     * view instead of inflating again.
     */
    private View contentView;

    //是否已经创建了
    private boolean created;

    /**
     * True from the end of bindContent until unbindView; the callbacks use it to gate start,
     * resume, pause and stop.
     */
    private boolean bound;

    public ViewDelegate() {
        presenter = createPresenter();
    }

    /**
     * Subclasses supply the presenter here; with the default null every hook skips the presenter.
     */
    public T createPresenter() {
        return null;
    }

    public void bind(Context context, View container) {
        // Binding the same container again does nothing; a new container first unbinds the old
        // one.
        if (container != this.container) {
            unbindView();
            this.container = container;
            // FragmentActivity is tested first because it is also an Activity.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                host = activity;
                lifecycleHandle = LifecycleManager.getInstance().registerFragmentActivity(activity, activityCallbacks);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                host = activity;
                lifecycleHandle = LifecycleManager.getInstance().registerActivity(activity, activityCallbacks);
            } else {
                throw new IllegalArgumentException("context must be Activity or FragmentActivity");
            }
            // Binds at once when the host is already past creation or this delegate has already
            // seen onCreated; otherwise binding waits for the create callback.
            if ((created || lifecycleHandle.isCreated()) && !isBound()) {
                bindContent(null);
            }
        }
    }

    final void detach() {
        // With created cleared, a later bind waits for a fresh create event or a host that reports
        // one.
        created = false;
        unbindView();
    }

    public void bindFragment(Fragment fragment, View container) {
        if (container != this.container) {
            unbindView();
            this.container = container;
            host = fragment;
            FragmentLifecycleState state = LifecycleManager.getInstance().registerFragment(fragment, fragmentCallbacks);
            lifecycleHandle = state;
            // A fragment already started reports no onViewCreated to a listener registered now.
            if ((created || state.isViewCreated() && state.isStarted()) && !isBound()) {
                bindContent(null);
            }
        }
    }

    //dispatch ture的状态
    private void dispatchVisible() {
        //存在lifecycle才转发
        if (lifecycleHandle != null && lifecycleHandle.isStarted()) {
            // The resumed check sits inside the started one, so a resumed host yields onStart,
            // then onResume.
            onStart();
            if (lifecycleHandle != null && lifecycleHandle.isResumed()) {
                onResume();
            }
        }
    }

    //dispatch为false的状态
    private void dispatchHidden() {
        //只有已经转发到了false的状态才进行dispatch
        if ((lifecycleState & 2) != 0) {
            // Pause comes before stop, and each runs only if its bit shows the matching event was
            // forwarded: state 3 gives onPause then onStop, state 1 only onStop, state 0 nothing.
            onPause();
        }
        if ((lifecycleState & 1) == 0) {
            return;
        }
        onStop();
    }

    final void bindContent(Bundle savedInstanceState) {
        // Repeated create or bind events don't bind twice.
        if (isBound()) {
            return;
        }

        // Without a ViewGroup container nothing is inflated, but onBound still runs with whatever
        // contentView holds.
        if (container != null && container instanceof ViewGroup) {
            if (contentView == null) {
                // Inflation and onViewCreated happen once per content view; rebinding a retained
                // view only re-adds it.
                inflateContentView(savedInstanceState);
                onViewCreated(contentView, savedInstanceState);
            } else if (container != contentView) {
                ((ViewGroup) container).addView(contentView);
            }
        }
        onBound(contentView, savedInstanceState);

        if (isLifecycleEnabled()) {
            // Replays the host's visible state, because the callbacks held back start and resume
            // until binding.
            dispatchVisible();
        }

        // Set last, so isBound is still false during onBound and the replay.
        bound = true;
    }

    //存在两种创建方式，如果inflate返回的和父类一样，要确定是否使用最后一个child作为创建的
    private void inflateContentView(Bundle savedInstanceState) {
        View inflated = createView(LayoutInflater.from(container.getContext()),
                ((ViewGroup) container), savedInstanceState);
        // createView may return a new view, which is added here, or the container itself after
        // adding its view there. In that case the last child is taken as content unless
        // useContainerAsContent says otherwise.
        if (inflated != null) {
            if (inflated != container) {
                ((ViewGroup) container).addView(inflated);
                contentView = inflated;
            } else if (!useContainerAsContent()) {
                // With three children after inflating, for example, the content is the child at
                // index 2.
                contentView = ((ViewGroup) container).getChildAt(((ViewGroup) container).getChildCount() - 1);
            } else {
                contentView = container;
            }
        } else {
            // A null view leaves the delegate bound without content, and findViewById then returns
            // null.
            contentView = null;
        }

    }

    protected boolean useContainerAsContent() {
        return false;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    //传递cancel事件
    protected void onPause() {
        LogUtil.log(TAG, "---------------------------onPause");
        // Clears the resumed bit (2).
        lifecycleState &= ~2;
        if (presenter != null) {
            presenter.onPause();
        }
    }

    protected void onResume() {
        LogUtil.log(TAG, "---------------------------onResume");
        // Sets the resumed bit (2).
        lifecycleState |= 2;
        if (presenter != null) {
            presenter.onResume();
        }
    }

    protected void onRestoreInstanceState(Bundle state) {
        if (presenter != null) {
            presenter.onRestoreState(state);
        }
    }

    //传递dispatch事件
    protected void onStart() {
        LogUtil.log(TAG, "---------------------------onStart");
        // Sets the started bit (1).
        lifecycleState |= 1;
        if (presenter != null) {
            presenter.onStart();
        }
    }

    protected void onStop() {
        LogUtil.log(TAG, "---------------------------onStop");
        // Clears the started bit (1).
        lifecycleState &= ~1;
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Returning false makes the callbacks forward every start, stop, resume and pause regardless
     * of binding, and skips the replay on bind and the pause/stop on unbind.
     */
    protected boolean isLifecycleEnabled() {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log(TAG, "---------------------------onCreate");
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    /**
     * 传递view创建完成的时候的事件
     */
    final void onCreated(Bundle savedInstanceState) {
        // Setting created before binding lets a later bind to a new container bind immediately.
        created = true;
        bindContent(savedInstanceState);
    }

    protected void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.log(TAG, "---------------------------onViewCreated");
        if (presenter != null) {
            presenter.onViewCreated(savedInstanceState);
        }
    }

    /**
     * view绑定完成的时候触发
     */
    protected void onBound(View view, Bundle savedInstanceState) {
        LogUtil.log(TAG, "---------------------------onBinded");
        if (presenter != null) {
            presenter.onBound(savedInstanceState);
        }
    }

    protected void onUnbound() {
        LogUtil.log(TAG, "---------------------------onUnBinded");
        if (presenter != null) {
            presenter.onUnbound();
        }
    }

    /**
     * onDestroy必须释放presenter
     */
    protected void onDestroy() {
        LogUtil.log(TAG, "---------------------------onDestroy");
        // Uses the stored host so the callbacks are removed from the same registration that bind
        // or bindFragment made.
        unregisterLifecycle(host);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void unregisterLifecycle(Object host) {
        if (lifecycleHandle != null && host != null) {
            // Fragment is tested separately because it is not an Activity; FragmentActivity comes
            // before Activity because it is one.
            if (host instanceof Fragment) {
                LifecycleManager.getInstance().unregisterFragment((Fragment) host, fragmentCallbacks);
            } else if (host instanceof FragmentActivity) {
                LifecycleManager.getInstance().unregisterFragmentActivity((FragmentActivity) host, activityCallbacks);
            } else if (host instanceof Activity) {
                LifecycleManager.getInstance().unregisterActivity((Activity) host, activityCallbacks);
            }
        }
    }

    /**
     * 解绑view必须释放presenter
     */
    public final void unbindView() {
        if (container != null) {
            // The content is removed only when it is a child of the container; when the container
            // itself was the content, the reference is dropped instead, so the next bind inflates
            // anew.
            if (contentView != null && container != contentView && container instanceof ViewGroup) {
                ((ViewGroup) container).removeView(contentView);
            }

            if (container == contentView) {
                contentView = null;
            }
            container = null;
        }
        // Hidden-state events and onUnbound follow only a completed bind, so calling unbindView
        // twice is harmless.
        if (bound) {
            if (isLifecycleEnabled()) {
                dispatchHidden();
            }
            onUnbound();
            bound = false;
        }
    }


    public final boolean isBound() {
        return bound;
    }

    public final View findViewById(int id) {
        return getContentView() != null ? getContentView().findViewById(id) : null;
    }

    public Context getContext() {
        // Prefers the content view, then the container, or else returns the context last cached
        // here, which is null before any bind.
        if (contentView != null) {
            context = contentView.getContext();
        } else if (container != null) {
            context = container.getContext();
        }
        return context;
    }

    public final View getContentView() {
        return contentView;
    }

    /**
     * Same value as getContentView.
     */
    public final View getRootView() {
        return contentView;
    }
}
