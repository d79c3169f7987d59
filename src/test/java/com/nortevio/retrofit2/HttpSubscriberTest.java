/*
 * Checks how HttpSubscriber.onError turns failures into an ApiException for onApiError. An
 * HttpException keeps its status code and becomes the cause. Any other throwable gets CODE_UNKNOWN
 * and keeps its message. Recorder keeps only the latest exception, so the second onError
 * overwrites the first.
 */
package com.nortevio.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nortevio.retrofit2.exception.ApiException;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class HttpSubscriberTest {

    private static class Recorder extends HttpSubscriber<String> {
        ApiException error;

        @Override
        public void onNext(String s) {
        }

        @Override
        protected void onApiError(ApiException exception) {
            error = exception;
        }
    }

    @Test
    public void errorsReachOnApiErrorWithTheHttpStatusOrUnknown() {
        Recorder recorder = new Recorder();
        // A 404 error response, which is the code expected back from getCode.
        Response<String> response = Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), "gone"));
        HttpException httpError = new HttpException(response);
        recorder.onError(httpError);
        assertEquals(404, recorder.error.getCode());
        assertSame(httpError, recorder.error.getCause());

        recorder.onError(new IOException("offline"));
        assertEquals(ApiException.CODE_UNKNOWN, recorder.error.getCode());
        assertEquals("offline", recorder.error.getMessage());
    }
}
