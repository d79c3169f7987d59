/*
 * Builds the presenter once the superclass onCreate has run, binds it to that view model, which
 * may be null, and then attaches this activity as its view.
 */
package com.nortevio.arch

import android.os.Bundle

abstract class BaseVMPresenterActivity<T : LifecycleViewModel, P : LifecyclePresenter<T>> :
    BaseVMActivity<T>() {
    private var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter?.bindViewModel(viewModel)
        presenter?.attachView(this)
    }

    abstract fun createPresenter(): P
}
