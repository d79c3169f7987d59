/*
 * Base Rx subscriber that turns every error into a Result and passes it, wrapped in an
 * ApiException, to subclasses through onError(ApiException). For HTTP errors the error body is
 * read and parsed from JSON as a Result, an ApiException keeps its own Result, and anything else
 * gets a Result with code 1. Of the overridable hooks, onDealWithResult calls only onTokenExpired,
 * for code -2101.
 */
package com.nortevio.nbframework;

import android.text.TextUtils;
import android.util.Log;

import com.nortevio.retrofit2.exception.ResponseException;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.Result;

import okhttp3.ResponseBody;

import rx.Subscriber;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

@NBSInstrumented
public abstract class NBSubscriber<T> extends Subscriber<T> {

    protected void onTokenExpired() {
    }

    protected void onNeedLogin() {
    }

    @Override
    public void onCompleted() {

    }

    protected void onKick() {
    }

    protected void onPayExpired() {
    }

    /**
     * Final, so the check can't be replaced; for example a body {"code":-2101} calls
     * onTokenExpired before onError(ApiException).
     */
    protected final void onDealWithResult(Result result) {
        if (result.code == -2101) {
            onTokenExpired();
        }
    }

    @Override
    public final void onError(Throwable e) {
        // The default code 1 remains when no body or ApiException result is found, and also when
        // reading or parsing throws.
        Result result = new Result();
        result.code = 1;
        try {
            e.printStackTrace();
            String message = null;
            if (e instanceof HttpException || e instanceof ResponseException) {
                try {
                    ResponseBody errBody = null;
                    if (e instanceof HttpException) {
                        errBody = ((HttpException) e).response().errorBody();
                    } else if (e instanceof ResponseException && ((ResponseException) e).getResponse() != null) {
                        errBody = ((ResponseException) e).getResponse().errorBody();
                    }
                    if (errBody != null) {
                        message = errBody.string();
                    }
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            } else if (e instanceof ApiException && ((ApiException) e).result != null) {
                result = ((ApiException) e).result;
            }
            // A non-empty body replaces the whole Result through Gson, so code and message come
            // from the server.
            if (!TextUtils.isEmpty(message)) {
                result = NBSGsonInstrumentation.fromJson(new Gson(), message, Result.class);
            }

        } catch (Throwable e2) {
            e2.printStackTrace();
        } finally {
            // Runs even after a parsing failure; anything thrown by subclass hooks is caught and
            // printed, so it doesn't leave this onError.
            try {
                onDealWithResult(result);
                onError(new ApiException(e, result));
            } catch (Throwable e3) {
                e3.printStackTrace();
            }
        }
    }

    public void onError(ApiException e) {
        Log.d("NBSubscriber", "--onError");
    }
}
