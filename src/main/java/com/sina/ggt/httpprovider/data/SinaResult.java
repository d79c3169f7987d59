/*
 * Wraps a nested Result whose Status holds the code. isSuccess is true only when result and status
 * are non-null and the code is 0.
 */
package com.sina.ggt.httpprovider.data;

public class SinaResult<T> {

    public Result<T> result;

    public boolean isSuccess() {
        if (result != null && result.status != null && result.status.code == 0) {
            return true;
        }
        return false;
    }

    public static class Status {
        public int code;
    }

    public static class Result<T> {
        public Status status;
        public T data;

    }
}
