/*
 * Builds the presenter each time the view is created, after the superclass has looked up the view
 * model. It binds that view model, which may be null, and then attaches this fragment as its view.
 */
package com.nortevio.arch

import android.os.Bundle
import android.view.View

abstract class BaseVMPresenterFragment<T : LifecycleViewModel, P : LifecyclePresenter<T>> :
    BaseVMFragment<T>() {
    private var presenter: P? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        presenter?.bindViewModel(getViewModel())
        presenter?.attachView(this)
    }

    abstract fun createPresenter(): P
}
