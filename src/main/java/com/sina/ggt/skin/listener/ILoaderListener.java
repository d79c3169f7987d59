package com.sina.ggt.skin.listener;

/**
 * Progress of one skin package load.
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
