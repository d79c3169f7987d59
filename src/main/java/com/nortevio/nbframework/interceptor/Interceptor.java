/*
 * One chain step: intercept works and may proceed; cancel stops it.
 */
package com.nortevio.nbframework.interceptor;

public interface Interceptor {

    void intercept(InterceptorChain chain);

    void cancel();
}
