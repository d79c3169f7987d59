/*
 * Logging wrappers that write to android.util.Log only while DEBUG or manualEnable is true;
 * one-argument forms use TAG, two-argument forms the caller's tag.
 */
@file:JvmName("LogUtil")

package com.sina.ggt.skin.util

import android.util.Log

/**
 * Both mutable flags are shared by every wrapper, so setting either enables all logging.
 */
var DEBUG = false
var manualEnable = false

const val TAG = "DynamicResource"

fun d(msg: String) {
    if (DEBUG || manualEnable) Log.d(TAG, msg)
}

fun e(msg: String) {
    if (DEBUG || manualEnable) Log.e(TAG, msg)
}

fun i(msg: String) {
    if (DEBUG || manualEnable) Log.i(TAG, msg)
}

fun w(msg: String) {
    if (DEBUG || manualEnable) Log.w(TAG, msg)
}

fun d(tag: String, msg: String) {
    if (DEBUG || manualEnable) Log.d(tag, msg)
}

fun e(tag: String, msg: String) {
    if (DEBUG || manualEnable) Log.e(tag, msg)
}

fun i(tag: String, msg: String) {
    if (DEBUG || manualEnable) Log.i(tag, msg)
}

fun w(tag: String, msg: String) {
    if (DEBUG || manualEnable) Log.w(tag, msg)
}
