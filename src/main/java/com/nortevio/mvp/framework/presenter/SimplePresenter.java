/*
 * Presenter with no lifecycle registration of its own; a ViewDelegate calls these hooks as its
 * view is created, bound, shown, hidden, unbound and destroyed.
 */
package com.nortevio.mvp.framework.presenter;

import android.os.Bundle;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public abstract class SimplePresenter<M extends BaseModel, V extends BaseView>
        extends BasePresenter<M, V> {

    public SimplePresenter(M model, V view) {
        super(model, view);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onBound(Bundle savedInstanceState) {
    }

    public void onViewCreated(Bundle savedInstanceState) {
    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onPause(){

    }

    public void onResume() {

    }

    public void onDestroy(){

    }

    public void onUnbound() {
        // Subscriptions therefore last only while the view is bound.
        unsubscribe();
    }

    public void onRestoreState(Bundle state){

    }
}
