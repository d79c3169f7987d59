/*
 * No-op Interceptor; intercept never proceeds, so the chain stops here unless overridden.
 */
package com.nortevio.nbframework.interceptor;

public abstract class SimpleInterceptor implements Interceptor {
    @Override
    public void intercept(InterceptorChain chain) {

    }

    @Override
    public void cancel() {

    }
}
