/*
 * Lets Retrofit callers handle a single error type: onError converts whatever Throwable arrives
 * and passes it to onApiError, which subclasses override.
 */
package com.nortevio.retrofit2;

import android.util.Log;

import com.nortevio.retrofit2.exception.ApiException;
import com.nortevio.retrofit2.exception.ResponseException;

import retrofit2.Response;
import retrofit2.HttpException;
import rx.Subscriber;

/**
 * A subscriber to a Retrofit call that turns any error into an ApiException for onApiError.
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // This method is final, so a subclass cannot skip the conversion and must handle errors in
        // onApiError.
        onApiError(toApiException(e));
    }

    /**
     * Override to handle errors; the default only logs.
     */
    protected void onApiError(ApiException exception) {
        Log.d("HttpSubscriber", "onApiError: " + exception.getCode() + " " + exception.getMessage());
    }

    static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        // HttpException and ResponseException both carry a response; its status code and message
        // become the ApiException's.
        Response<?> response = null;
        if (e instanceof HttpException) {
            response = ((HttpException) e).response();
        } else if (e instanceof ResponseException) {
            response = ((ResponseException) e).getResponse();
        }
        if (response != null) {
            return new ApiException(response.code(), response.message(), e);
        }
        // Any other error gets CODE_UNKNOWN and the throwable's own message, which may be null.
        return new ApiException(ApiException.CODE_UNKNOWN, e.getMessage(), e);
    }
}
