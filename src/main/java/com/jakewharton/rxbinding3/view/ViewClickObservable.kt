/*
 * Turns a view's clicks into an Observable. Subscribing off the main thread fails; otherwise a
 * listener emits Unit for each click until disposal, which clears the click listener.
 */
package com.jakewharton.rxbinding3.view

import android.view.View
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class ViewClickObservable(private val view: View) : Observable<Unit>() {
  override fun subscribeActual(observer: Observer<in Unit>) {
    if (!checkMainThread(observer)) {
      return
    }
    val listener = Listener(view, observer)
    observer.onSubscribe(listener)
    // A view holds only one click listener, so a new subscription replaces an earlier one.
    view.setOnClickListener(listener)
  }
  
  private class Listener(
    private val view: View,
    private val observer: Observer<in Unit>) :
    MainThreadDisposable(), View.OnClickListener {
    override fun onClick(v: View) = if (!this.isDisposed) observer.onNext(Unit) else Unit
    override fun onDispose() = view.setOnClickListener(null)
    
  }
}
