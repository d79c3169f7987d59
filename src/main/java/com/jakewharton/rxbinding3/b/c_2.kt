package com.jakewharton.rxbinding3.b

import android.view.View
import d.a.b_2
import d.a.d_2
import io.reactivex.android.MainThreadDisposable

internal class c_2(private val view: View) : b_2<Unit>() {
  override fun h(observer: d_2<in Unit>) {
    if (!com.jakewharton.rxbinding3.a.a(observer)) {
      return
    }
    // The listener goes to the observer before the view, so disposal can unset it.
    val listener = a(view, observer)
    observer.b(listener)
    view.setOnClickListener(listener)
  }
  
  private class a(
    private val view: View,
    private val observer: d_2<in Unit>) :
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
