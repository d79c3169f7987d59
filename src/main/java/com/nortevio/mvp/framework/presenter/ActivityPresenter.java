/*
 * Presenter that follows an Activity's lifecycle by registering itself with LifecycleManager as
 * the listener for the activity that is its view. Its callbacks are empty hooks for subclasses,
 * except onDestroy, which cancels everything added through addSubscription.
 */
package com.nortevio.mvp.framework.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.library.lifecycle.ActivityLifecycleListener;
import com.nortevio.library.lifecycle.LifecycleManager;
import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public abstract class ActivityPresenter<M extends BaseModel, V extends BaseView>
        extends BasePresenter<M, V>
        implements ActivityLifecycleListener {

    public ActivityPresenter(M model, V view) {
        super(model, view);

        // FragmentActivity goes first because it is also an Activity. A view that is neither is
        // not registered, but registerActivity or registerFragmentActivity can be called later.
        if (view instanceof FragmentActivity) {
            registerFragmentActivity((FragmentActivity) view);
        } else if (view instanceof Activity) {
            registerActivity((Activity) view);
        }
    }

    public V getPresenterView() {
        return view;
    }

    public M getPresenterModel() {
        return model;
    }

    public final void registerActivity(Activity activity) {
        LifecycleManager.getInstance().registerActivity(activity, this);
    }

    public final void registerFragmentActivity(FragmentActivity activity) {
        LifecycleManager.getInstance().registerFragmentActivity(activity, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // An override of onDestroy must call super to keep this release.
        unsubscribe();
    }
}
