/*
 * Callback pair reporting success, or failure with a message string.
 */
package com.lorneza.socketprovider;

public interface RequestCallback {
    void onSuccess();

    void onError(String error);
}
