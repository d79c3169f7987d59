/*
 * Uses Robolectric activity controllers to drive real lifecycle transitions. It records what
 * LifecycleManager passes to registered listeners, what a FragmentPresenter sees while its
 * fragment is added and removed, and what a ViewDelegate relays to its presenter. Each recording
 * class appends one string per callback, and the tests compare whole lists, so both which
 * callbacks fire and their order are checked. The LifecycleState returned on registration is
 * checked alongside the events.
 */
package com.nortevio.library.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.mvp.framework.delegate.ViewDelegate;
import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.mvp.framework.presenter.SimplePresenter;
import com.nortevio.mvp.framework.view.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

    /**
     * Appends each activity callback's name. The expectations never contain create or restore,
     * because registration follows create and nothing is recreated.
     */
    static class RecordingListener implements ActivityLifecycleListener {
        final List<String> events = new ArrayList<>();

        public void onCreate(Bundle savedInstanceState) { events.add("create"); }
        public void onStart() { events.add("start"); }
        public void onRestoreInstanceState(Bundle outState) { events.add("restore"); }
        public void onResume() { events.add("resume"); }
        public void onPause() { events.add("pause"); }
        public void onStop() { events.add("stop"); }
        public void onDestroy() { events.add("destroy"); }
    }

    @Test
    public void activityListenersGetTheEventsAfterRegistrationAndTheCurrentState() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        RecordingListener listener = new RecordingListener();
        // The listener registers after create, so it hears no create event. The returned state
        // already reports created but not started.
        LifecycleState state = LifecycleManager.getInstance().registerFragmentActivity(controller.get(), listener);
        assertTrue(state.isCreated());
        assertFalse(state.isStarted());

        controller.start().resume();
        assertTrue(state.isResumed());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy"), listener.events);
        assertTrue(state.isDestroyed());
    }

    @Test
    public void anUnregisteredListenerHearsNothingMore() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        RecordingListener listener = new RecordingListener();
        LifecycleManager.getInstance().registerActivity(controller.get(), listener);
        controller.start();
        // Unregistering between start and resume means the resume must not reach the listener.
        LifecycleManager.getInstance().unregisterActivity(controller.get(), listener);
        controller.resume();

        assertEquals(Arrays.asList("start"), listener.events);
    }

    public static class PresenterFragment extends Fragment implements BaseView {
        TrackingPresenter presenter;
        /**
         * A subscription from Subscriptions.empty() starts subscribed, so isUnsubscribed turns
         * true only once something ends it.
         */
        final Subscription subscription = Subscriptions.empty();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The presenter is created after super.onCreate and given the subscription that the
            // test expects to end with the view.
            presenter = new TrackingPresenter(this);
            presenter.addSubscription(subscription);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning a view gives the fragment the view callbacks that its presenter records as
            // viewCreated and destroyView.
            return new FrameLayout(inflater.getContext());
        }
    }

    static class TrackingPresenter extends FragmentPresenter<BaseModel, PresenterFragment> {
        final List<String> events = new ArrayList<>();

        TrackingPresenter(PresenterFragment view) {
            super(view);
        }

        @Override public void onCreate(Bundle savedInstanceState) { events.add("create"); }
        @Override public void onViewCreated(Bundle savedInstanceState) { events.add("viewCreated"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        /**
         * Records first, then still calls super so the base class handles the end of the view.
         * Afterwards the test expects the fragment's subscription to be unsubscribed.
         */
        @Override public void onDestroyView() { events.add("destroyView"); super.onDestroyView(); }
    }

    @Test
    public void aFragmentPresenterFollowsItsFragmentAndEndsSubscriptionsWithTheView() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PresenterFragment fragment = new PresenterFragment();
        // setup() leaves the activity resumed, and commitNow runs the add at once. The fragment is
        // therefore created, given its view and resumed before the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TrackingPresenter presenter = fragment.presenter;
        // The test expects isVisible2 to be true while the fragment is resumed and false after
        // removal.
        assertTrue(presenter.isVisible2());
        assertFalse(fragment.subscription.isUnsubscribed());

        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        // Removal pauses the fragment and ends its view. No stop or destroy entries appear because
        // TrackingPresenter records neither.
        assertEquals(Arrays.asList("create", "viewCreated", "resume", "pause", "destroyView"), presenter.events);
        assertTrue(fragment.subscription.isUnsubscribed());
        assertFalse(presenter.isVisible2());
    }

    static class CountingPresenter extends SimplePresenter<BaseModel, BaseView> {
        final List<String> events = new ArrayList<>();

        CountingPresenter() {
            super(null, null);
        }

        @Override public void onBound(Bundle savedInstanceState) { events.add("bound"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onUnbound() { events.add("unbound"); super.onUnbound(); }
    }

    static class CountingDelegate extends ViewDelegate<CountingPresenter> {
        @Override
        public CountingPresenter createPresenter() {
            return new CountingPresenter();
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view takes its context from the container, and the test later counts it among
            // the container's children.
            return new View(container.getContext());
        }

        CountingPresenter presenter() {
            return presenter;
        }
    }

    @Test
    public void aDelegateBindsWhenItsActivityIsCreatedAndRelaysOnlyWhileBound() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(controller.get());
        CountingDelegate delegate = new CountingDelegate();
        // Binding happens before create, so the delegate is not yet bound. It is expected to bind
        // once the activity is created.
        delegate.bind(controller.get(), container);
        assertFalse(delegate.isBound());

        controller.create();
        assertTrue(delegate.isBound());
        // Binding put the delegate's single view into the container.
        assertEquals(1, container.getChildCount());

        controller.start().resume().pause().stop().destroy();

        assertFalse(delegate.isBound());
        assertEquals(0, container.getChildCount());
        // After destroy the view is gone and the delegate is unbound. The presenter hears bound
        // first, unbound last and the activity callbacks in order between them.
        assertEquals(Arrays.asList("bound", "start", "resume", "pause", "stop", "unbound"), delegate.presenter().events);
    }
}
