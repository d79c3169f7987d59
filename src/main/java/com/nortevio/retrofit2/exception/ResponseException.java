package com.nortevio.retrofit2.exception;

import retrofit2.Response;

/**
 * A request answered with an error status; the response holds the error body.
 */
public class ResponseException extends RuntimeException {

    private final transient Response<?> response;

    public ResponseException(Response<?> response) {
        super(response == null ? "response error" : "HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response<?> getResponse() {
        return response;
    }
}
