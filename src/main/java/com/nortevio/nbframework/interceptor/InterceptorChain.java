/*
 * Runs interceptors one at a time, each deciding when to call proceed to move to the next; index
 * points at the current one and starts at -1.
 */
package com.nortevio.nbframework.interceptor;

import java.util.LinkedList;

public class InterceptorChain {

    private int index = -1;

    private ChainRequest request;
    private LinkedList<Interceptor> interceptors;
    private boolean cancelled = false;

    public InterceptorChain(LinkedList<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Blocks later proceeds and cancels only the running interceptor; once past the last one,
     * nothing is cancelled.
     */
    public void cancel2() {
        cancelled = true;
        if (index >= 0 && index < interceptors.size()) {
            interceptors.get(index).cancel();
        }
    }

    public void proceed() {
        this.proceed(request);
    }

    /**
     * An error from an interceptor is printed and stops the chain there, since nothing calls the
     * next one.
     */
    public void proceed(ChainRequest chainRequest) {
        if (cancelled) {
            return;
        }
        index += 1;
        try {
            if (index < interceptors.size()) {
                interceptors.get(index).intercept(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
