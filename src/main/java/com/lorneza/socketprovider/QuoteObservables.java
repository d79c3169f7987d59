package com.lorneza.socketprovider;

import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Industry;

import com.lorneza.data.Stock;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * One-shot socket requests as Observables: each subscription sends the request without
 * subscribing to pushes, emits the reply once and completes; a failed request ends in onError,
 * and unsubscribing cancels the request.
 */
public class QuoteObservables {

    /**
     * K-line bars of the given period (a PeriodType number) starting at beginTime; a beginTime of
     * 0 or less asks for the latest bars.
     */
    public static Observable<List<FdzqQuotation>> requestQuotes(final Stock stock, final int period, final long beginTime) {
        return Observable.create(new Observable.OnSubscribe<List<FdzqQuotation>>() {
            @Override
            public void call(Subscriber<? super List<FdzqQuotation>> subscriber) {
                HandlerCallback<List<FdzqQuotation>> cb = new SubscriberCallback<>(subscriber);
                PendingRequest request = beginTime > 0
                        ? QuoteRequests.requestKlineFrom(stock, period, beginTime, false, cb)
                        : QuoteRequests.requestKline(stock, period, false, cb);
                cancelOnUnsubscribe(subscriber, request);
            }
        });
    }

    /**
     * Codes of the industry's instruments from startId to endId, sorted when the industry carries
     * an order (see QuoteRequests.requestIndustryInstruments).
     */
    public static Observable<List<String>> requestInstruments(final Industry industry, final long startId, final long endId) {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                PendingRequest request = QuoteRequests.requestIndustryInstruments(industry, startId, endId,
                        new SubscriberCallback<List<String>>(subscriber));
                cancelOnUnsubscribe(subscriber, request);
            }
        });
    }

    private static void cancelOnUnsubscribe(Subscriber<?> subscriber, final PendingRequest request) {
        if (request == null) {
            return;
        }
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                request.cancel();
            }
        }));
    }

    private static class SubscriberCallback<T> extends HandlerCallback<T> {
        private final Subscriber<? super T> subscriber;

        SubscriberCallback(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        protected void onResult(T object) {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onNext(object);
            subscriber.onCompleted();
        }

        @Override
        protected void onComplete() {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(new RuntimeException("quote request failed"));
            }
        }
    }
}
