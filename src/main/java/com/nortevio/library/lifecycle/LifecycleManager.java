/*
 * Relays Activity and Fragment lifecycle events to the listeners registered for each owner, and
 * keeps one live LifecycleState per owner. Activities are tracked through a single
 * ActivityDispatcher per Application, which ignores every activity without a host. Each fragment
 * gets a FragmentHost that registers itself on the fragment's own FragmentManager, waiting for
 * ON_CREATE when the fragment has no manager yet. At registration, a host's state is read from the
 * owner's androidx Lifecycle, and the callbacks then keep it up to date. A host leaves its map
 * when its last listener unregisters, when its activity is destroyed, or when its fragment is
 * detached.
 */
package com.nortevio.library.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Relays the lifecycle of an Activity or Fragment to listeners registered for it, and keeps the
 * host's current state. A listener registered late only gets the events that follow; the returned
 * state tells which ones it missed.
 */
public class LifecycleManager {

    /**
     * One process-wide manager; getInstance is the only way to reach it.
     */
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    /**
     * Keyed by the activity itself; an ActivityHost holds no reference to its activity.
     */
    private final Map<Activity, ActivityHost> activities = new WeakHashMap<>();
    private final Map<Fragment, FragmentHost> fragments = new WeakHashMap<>();
    /**
     * Used as a set, so each Application gets exactly one ActivityDispatcher.
     */
    private final Map<Application, Boolean> watchedApplications = new WeakHashMap<>();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- activities

    public LifecycleState registerActivity(Activity activity, ActivityLifecycleListener listener) {
        ActivityHost host = activities.get(activity);
        if (host == null) {
            host = new ActivityHost();
            // The state is read only when the host is created; after that, only the dispatcher
            // changes it.
            readState(activity, host.state);
            activities.put(activity, host);
            watchApplication(activity);
        }
        // Registering the same listener twice adds it once, so it gets each event once.
        if (!host.listeners.contains(listener)) {
            host.listeners.add(listener);
        }
        // The same object is returned to every listener of this activity and is updated in place
        // as events arrive.
        return host.state;
    }

    public LifecycleState registerFragmentActivity(FragmentActivity activity, ActivityLifecycleListener listener) {
        return registerActivity(activity, listener);
    }

    public void unregisterActivity(Activity activity, ActivityLifecycleListener listener) {
        ActivityHost host = activities.get(activity);
        if (host != null) {
            host.listeners.remove(listener);
            // Once the last listener leaves, the host is dropped and further events are ignored; a
            // new registration reads the state afresh.
            if (host.listeners.isEmpty()) {
                activities.remove(activity);
            }
        }
    }

    public void unregisterFragmentActivity(FragmentActivity activity, ActivityLifecycleListener listener) {
        unregisterActivity(activity, listener);
    }

    /**
     * Relies on the Lifecycle.State order DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED.
     * For example, STARTED gives created and started true and resumed false, while DESTROYED
     * leaves all three false.
     */
    private static void readState(Object owner, LifecycleState state) {
        if (owner instanceof LifecycleOwner) {
            Lifecycle.State current = ((LifecycleOwner) owner).getLifecycle().getCurrentState();
            state.created = current.isAtLeast(Lifecycle.State.CREATED);
            state.started = current.isAtLeast(Lifecycle.State.STARTED);
            state.resumed = current.isAtLeast(Lifecycle.State.RESUMED);
            state.destroyed = current == Lifecycle.State.DESTROYED;
        } else if (owner instanceof Activity) {
            // A plain Activity tells nothing about its state: it is taken as created.
            state.created = true;
        }
    }

    private void watchApplication(Activity activity) {
        Application application = activity.getApplication();
        // getApplication can be null before the activity is attached, so the application context
        // is tried instead.
        if (application == null) {
            Context context = activity.getApplicationContext();
            if (context instanceof Application) {
                application = (Application) context;
            }
        }
        if (application != null && !watchedApplications.containsKey(application)) {
            watchedApplications.put(application, Boolean.TRUE);
            application.registerActivityLifecycleCallbacks(new ActivityDispatcher());
        }
    }

    private static class ActivityHost {
        final LifecycleState state = new LifecycleState();
        final List<ActivityLifecycleListener> listeners = new ArrayList<>();
        /**
         * The Bundle from onActivityCreated, kept until the next onActivityStarted delivers it.
         */
        Bundle pendingRestore;

        /**
         * Listeners are called from a copy, so one can unregister inside its callback without
         * breaking the loop.
         */
        List<ActivityLifecycleListener> snapshot() {
            return new ArrayList<>(listeners);
        }
    }

    private class ActivityDispatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // The dispatcher sees every activity of the Application, so untracked ones are skipped
            // here.
            ActivityHost host = activities.get(activity);
            if (host == null) {
                return;
            }
            host.state.created = true;
            // Null on a fresh start, in which case onActivityStarted restores nothing.
            host.pendingRestore = savedInstanceState;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            ActivityHost host = activities.get(activity);
            if (host == null) {
                return;
            }
            // a host registered in its own onCreate, after the created callback, is created all the same
            host.state.created = true;
            host.state.started = true;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onStart();
            }
            // The saved state is restored after onStart, as Activity.onRestoreInstanceState is.
            Bundle restore = host.pendingRestore;
            // Cleared at once, so a later restart after onStop does not deliver the same Bundle
            // again.
            host.pendingRestore = null;
            if (restore != null) {
                for (ActivityLifecycleListener listener : host.snapshot()) {
                    listener.onRestoreInstanceState(restore);
                }
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            ActivityHost host = activities.get(activity);
            if (host == null) {
                return;
            }
            host.state.resumed = true;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onResume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            ActivityHost host = activities.get(activity);
            if (host == null) {
                return;
            }
            host.state.resumed = false;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onPause();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            ActivityHost host = activities.get(activity);
            if (host == null) {
                return;
            }
            host.state.started = false;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onStop();
            }
        }

        /**
         * Saving is not relayed, since ActivityLifecycleListener has no save callback.
         */
        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // The host is removed before listeners are told, so a listener that unregisters or
            // registers again in onDestroy does not affect this host.
            ActivityHost host = activities.remove(activity);
            if (host == null) {
                return;
            }
            host.state.destroyed = true;
            for (ActivityLifecycleListener listener : host.snapshot()) {
                listener.onDestroy();
            }
        }
    }

    // ---------------------------------------------------------------- fragments

    public FragmentLifecycleState registerFragment(Fragment fragment, FragmentLifecycleListener listener) {
        FragmentHost host = fragments.get(fragment);
        if (host == null) {
            host = new FragmentHost(fragment);
            readState(fragment, host.state);
            // Tracked apart from readState because an androidx Lifecycle has no state for the
            // view; a non-null getView means the view already exists.
            host.state.viewCreated = fragment.getView() != null;
            fragments.put(fragment, host);
            host.watch();
        }
        if (!host.listeners.contains(listener)) {
            host.listeners.add(listener);
        }
        return host.state;
    }

    public void unregisterFragment(Fragment fragment, FragmentLifecycleListener listener) {
        FragmentHost host = fragments.get(fragment);
        if (host != null) {
            host.listeners.remove(listener);
            // release detaches this host from its FragmentManager or Lifecycle before the entry
            // goes.
            if (host.listeners.isEmpty()) {
                host.release();
                fragments.remove(fragment);
            }
        }
    }

    /**
     * One per registered fragment. It is registered on that fragment's manager, which reports all
     * of its fragments, so each callback first checks that it is about this fragment.
     */
    private class FragmentHost extends FragmentManager.FragmentLifecycleCallbacks {
        final Fragment fragment;
        final FragmentLifecycleState state;
        final List<FragmentLifecycleListener> listeners = new ArrayList<>();
        private FragmentManager manager;
        private LifecycleEventObserver createObserver;

        FragmentHost(Fragment fragment) {
            this.fragment = fragment;
            this.state = new FragmentLifecycleState(fragment);
        }

        List<FragmentLifecycleListener> snapshot() {
            return new ArrayList<>(listeners);
        }

        @SuppressWarnings("deprecation")
        void watch() {
            // Null while the fragment is not yet added, and then the host must wait for creation.
            FragmentManager fm = fragment.getFragmentManager();
            if (fm != null) {
                attachTo(fm);
            } else {
                // Not added yet: the manager is known once the fragment is created. Its creation
                // is still reported, since the manager reports it after the lifecycle event.
                createObserver = new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_CREATE) {
                            // The observer removes itself on first creation, so the catch-up below
                            // happens only once.
                            fragment.getLifecycle().removeObserver(this);
                            createObserver = null;
                            FragmentManager created = fragment.getFragmentManager();
                            if (created != null) {
                                // onAttach has already passed unseen, so it is sent here before
                                // the manager's callbacks take over from onCreate.
                                for (FragmentLifecycleListener listener : snapshot()) {
                                    listener.onAttach();
                                }
                                // If no manager is known even after creation, the host never
                                // attaches and gets no further events.
                                attachTo(created);
                            }
                        }
                    }
                };
                fragment.getLifecycle().addObserver(createObserver);
            }
        }

        private void attachTo(FragmentManager fm) {
            manager = fm;
            // false means not recursive, so only fragments held directly by this manager are
            // reported.
            fm.registerFragmentLifecycleCallbacks(this, false);
        }

        /**
         * Both references are nulled, so a second call does nothing.
         */
        void release() {
            if (manager != null) {
                manager.unregisterFragmentLifecycleCallbacks(this);
                manager = null;
            }
            if (createObserver != null) {
                fragment.getLifecycle().removeObserver(createObserver);
                createObserver = null;
            }
        }

        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            if (f != fragment) {
                return;
            }
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onAttach();
            }
        }

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            if (f != fragment) {
                return;
            }
            state.created = true;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            if (f != fragment) {
                return;
            }
            state.viewCreated = true;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onViewCreated(savedInstanceState);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            // Activity-created is used as the restore point, and only when there is saved state to
            // restore.
            if (f != fragment || savedInstanceState == null) {
                return;
            }
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            state.started = true;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onStart();
            }
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            // isVisible needs resumed to be true, so it turns false on pause.
            state.resumed = true;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onResume();
            }
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            state.resumed = false;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onPause();
            }
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            state.started = false;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onStop();
            }
        }

        @Override
        public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
            if (f != fragment) {
                return;
            }
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            // Cleared so that isViewCreated is false between onDestroyView and any new view.
            state.viewCreated = false;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onDestroyView();
            }
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            // The host stays until detach, so onDetach still reaches the listeners after
            // onDestroy.
            state.destroyed = true;
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onDestroy();
            }
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f != fragment) {
                return;
            }
            for (FragmentLifecycleListener listener : snapshot()) {
                listener.onDetach();
            }
            // Detach ends the registration; registering this fragment again builds a new host and
            // reads its state afresh.
            release();
            fragments.remove(fragment);
        }
    }
}
