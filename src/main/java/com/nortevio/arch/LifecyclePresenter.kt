package com.nortevio.arch

/**
 * Presenter of a view-model screen: it gets the screen's view model, then the screen itself.
 */
abstract class LifecyclePresenter<T : LifecycleViewModel> {

    protected var viewModel: T? = null
        private set

    protected var view: Any? = null
        private set

    open fun bindViewModel(viewModel: T?) {
        this.viewModel = viewModel
    }

    open fun attachView(view: Any) {
        this.view = view
    }
}
