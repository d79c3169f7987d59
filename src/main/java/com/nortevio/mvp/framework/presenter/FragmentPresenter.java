/*
 * Presenter tied to a Fragment's lifecycle. When its view is a Fragment it registers itself with
 * LifecycleManager and keeps the returned state handle to answer visibility queries. Its callbacks
 * are empty hooks except onDestroyView, which cancels subscriptions. Work started for one view
 * instance thus ends with that view, while the presenter lives on with the fragment.
 */
package com.nortevio.mvp.framework.presenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nortevio.library.lifecycle.FragmentLifecycleListener;
import com.nortevio.library.lifecycle.FragmentLifecycleState;
import com.nortevio.library.lifecycle.LifecycleManager;
import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public abstract class FragmentPresenter<M extends BaseModel, V extends BaseView>
        extends BasePresenter<M, V>
        implements FragmentLifecycleListener {

    private FragmentLifecycleState lifecycleHandle;

    public FragmentPresenter(M model, V view) {
        super(model, view);
        // A view that is not a Fragment leaves lifecycleHandle null until bindFragment is called.
        if (view instanceof Fragment) {
            bindFragment((Fragment) view);
        }
    }

    public FragmentPresenter(V view){
        super(view);
        if (view instanceof Fragment) {
            bindFragment((Fragment) view);
        }
    }

    public final void bindFragment(Fragment fragment) {
        // Calling this again replaces the handle; the earlier registration is not removed here.
        lifecycleHandle = LifecycleManager.getInstance().registerFragment(fragment, this);
    }

    public boolean isVisible2() {
        // False until a fragment has been registered.
        return lifecycleHandle != null ? lifecycleHandle.isVisible() : false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDestroyView() {
        // An override keeps this release only by calling super.
        unsubscribe();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle state) {

    }
}
