package com.jakewharton.rxbinding3.b

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class c_2(private val view: View) : Observable<Unit>() {
  override fun subscribeActual(observer: Observer<in Unit>) {
    if (!com.jakewharton.rxbinding3.a.a(observer)) {
      return
    }
    // The listener goes to the observer before the view, so disposal can unset it.
    val listener = a(view, observer)
    observer.onSubscribe(listener)
    view.setOnClickListener(listener)
  }
  
  private class a(
    private val view: View,
    private val observer: Observer<in Unit>) :
    MainThreadDisposable(), View.OnClickListener {
    /**
     * Clicks that arrive after disposal emit nothing.
     */
    override fun onClick(v: View) = if (!this.isDisposed) observer.onNext(Unit) else Unit
    /**
     * Sets null rather than restoring, so any earlier click listener stays lost.
     */
    override fun onDispose() = view.setOnClickListener(null)
    
  }
}
