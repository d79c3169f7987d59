/*
 * Wraps a failure's cause with the parsed Result, so handlers get both the exception chain and the
 * server message, which is empty when there is no Result.
 */
package com.nortevio.nbframework;

import com.sina.ggt.httpprovider.data.Result;

public class ApiException extends Throwable {

    public Result result;

    public ApiException(Throwable cause, Result result) {
        super(cause.getMessage(), cause);
        this.result = result;
    }

    public String getResultMessage() {
        return result != null ? result.message : "";
    }
}
