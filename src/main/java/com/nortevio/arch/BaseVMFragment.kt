/*
 * A fragment base that, once its view exists, gets its view model from ViewModelLookup, binds it
 * to itself and passes visibility changes on to it. The observe helpers subscribe against
 * viewLifecycleOwner, so callbacks stop when the view is destroyed. They print any throwable
 * instead of rethrowing it, so they should be called from onViewCreated or later, after the view
 * model is set.
 */
package com.nortevio.arch

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup

abstract class BaseVMFragment<T : LifecycleViewModel> : BaseFragment() {
    private var vm: T? = null

    protected val viewModel: T?
        @JvmName("viewModelOrNull") get() = vm

    private fun initViewModel() {
        vm = ViewModelLookup.findViewModel(this, javaClass)
        vm?.bindLifecycle(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view exists; the view model is then bound while the fragment's
        // view lifecycle is available.
        initViewModel()
    }

    open fun isLazyLoadEnabled() = false

    fun <D> observeLiveData(liveData: (T) -> LiveData<D>, function: (D) -> Unit) {
        val observer = SafeObserver(function)
        try {
            // When there is no view model, the !! throws a NullPointerException, which the catch
            // below prints, and nothing is observed.
            getViewModel()?.let { liveData.invoke(it) }!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(observer)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun <VM : ViewModel, D> observeViewModelLiveData(
        clazz: Class<VM>,
        liveData: (VM?) -> LiveData<D>?,
        function: (D) -> Unit
    ) {
        val observer = SafeObserver(function)
        try {
            // A null result means nothing is observed, and no error is raised.
            val asyncViewModel = ViewModelLookup.findFragmentViewModel(this, clazz)
            if (asyncViewModel != null) {
                liveData.invoke(asyncViewModel)?.observe(
                    viewLifecycleOwner,
                    SafeObserverWrapper.wrap(observer)
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onUserInvisible(lazy: Boolean) {
        super.onUserInvisible(lazy)
        viewModel?.onUserInvisible(lazy)
    }

    override fun onUserVisible(lazy: Boolean) {
        super.onUserVisible(lazy)
        viewModel?.onUserVisible(lazy)
    }

    fun getViewModel(): T? = vm

}
