package com.lorneza.socketprovider;

import android.os.Handler;
import android.os.Looper;

/**
 * A HandlerCallback that delivers on the main thread: the payload goes to onSuccess, a failed
 * request to onError.
 */
public abstract class ResponseCallback<T> extends HandlerCallback<T> {

    public ResponseCallback() {
        super(new Handler(Looper.getMainLooper()));
    }

    protected abstract void onSuccess(T result);

    protected void onError() {

    }

    @Override
    protected final void onResult(T object) {
        onSuccess(object);
    }

    @Override
    protected final void onComplete() {
        onError();
    }
}
