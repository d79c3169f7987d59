/*
 * View extensions for throttled clicks, visibility, height, bottom margin and one-sided padding,
 * each changing the view in place.
 */
package com.soltetec.android.kotlin.ext

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import java.util.concurrent.TimeUnit

/**
 * 防抖点击
 *
 * @param listener 点击事件，
 * 参数1：被点击的view；
 */
@SuppressLint("CheckResult")
fun View.click(listener: ((View) -> Unit)?) {
    // throttleFirst passes a click and drops others for 1500 ms, so taps at 0, 800 and 1600 ms
    // fire at 0 and 1600.
    clicks().throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe {
        // A null listener still subscribes, but clicks then do nothing.
        listener?.invoke(this)
    }
}

/**
 * 设置View不可见的同时移除占位
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * 设置View不可见
 */
fun View.inVisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置View的高度
 */
fun View.setHeight(height: Int){
    layoutParams?.apply {
        this.height = height
        // Reassigning the params makes the view lay out again; a view without params is left
        // unchanged.
        layoutParams = this
    }
}

/**
 * 设置View的bottomMargin
 */
fun View.setBottomMargin(bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        bottomMargin = bottom
        // Without margin layout params nothing changes.
        layoutParams = this
    }
}

/**
 * 设置View的paddingTop
 */
fun View.setPaddingTop(top: Int){
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}
/**
 * 设置View的paddingBottom
 */
fun View.setPaddingBottom(bottom: Int){
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}
/**
 * 设置View的可见
 */
fun View.visible() {
    visibility = View.VISIBLE
}
