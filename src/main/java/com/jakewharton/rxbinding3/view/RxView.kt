/*
 * Exposes a view's clicks as an Observable that emits Unit for each click.
 */
@file:JvmName("RxView")

package com.jakewharton.rxbinding3.view

import android.view.View
import androidx.annotation.CheckResult
import io.reactivex.Observable

@CheckResult
fun View.clicks(): Observable<Unit> = ViewClickObservable(this)
