/*
 * Builds an InterceptorChain from interceptors added in order and starts it at most once; cancel
 * before start does nothing.
 */
package com.nortevio.nbframework.interceptor;

import java.util.LinkedList;

public final class InterceptorRunner {

    public static class Builder {
        private LinkedList<Interceptor> interceptors = new LinkedList<>();

        public Builder add(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The builder's list goes to the chain by reference, so adding after build also changes
         * the built runner.
         */
        public InterceptorRunner build() {
            return new InterceptorRunner(interceptors);
        }
    }

    private InterceptorChain chain;
    private boolean started;

    public void cancel() {
        if (started) {
            chain.cancel2();
        }
    }

    public void start(ChainRequest chainRequest) {
        if (started) {
            return;
        }
        started = true;
        chain.proceed(chainRequest);
    }

    private InterceptorRunner(LinkedList<Interceptor> interceptors) {
        chain = new InterceptorChain(interceptors);
    }
}
