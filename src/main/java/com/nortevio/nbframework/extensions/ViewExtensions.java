/*
 * Turns clicks on a view into an Rx Observable that emits the view, ignoring further clicks for
 * interval milliseconds after each emitted one, and reports each click to both analytics agents.
 */
package com.nortevio.nbframework.extensions;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ViewExtensions {
    /**
     * Each subscription replaces the view's click listener, so only the newest subscriber receives
     * clicks; unsubscribing sets the listener to null, which also removes a listener set
     * elsewhere.
     */
    public static Observable<View> throttleClicks(View target, long interval) {
        return Observable.create(new Observable.OnSubscribe<View>() {

            @Override
            public void call(Subscriber<? super View> subscriber) {
                subscriber.onStart();
                // Because of subscribeOn below, this listener is installed on the main thread.
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        subscriber.onNext(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .throttleFirst(interval, TimeUnit.MILLISECONDS)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscriber unsubscribes, so the view no longer refers to
                        // the subscriber.
                        target.setOnClickListener(null);
                    }
                });
    }
}
