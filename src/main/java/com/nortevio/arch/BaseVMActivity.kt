/*
 * Activity base that looks up a view model for its concrete class once the layout and status bar
 * are set, binds it to this lifecycle, and forwards resume and pause as visibility hooks.
 * observeLiveData observes a LiveData taken from the view model, with this activity as the owner.
 */
package com.nortevio.arch

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.nortevio.arch.lifecycle.ViewModelLookup

/**
 * 简单的mvvm架构。
 */
abstract class BaseVMActivity<T : LifecycleViewModel> : BaseActivity() {

    private var firstResume: Boolean = true

    var viewModel: T? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        viewModel = ViewModelLookup.findViewModel<T>(this, this.javaClass)
        viewModel?.bindLifecycle(this)
    }

    override fun onPause() {
        super.onPause()
        // onResume clears firstResume, so a pause that follows a resume passes false.
        viewModel?.onUserInvisible(firstResume)
    }

    override fun onResume() {
        super.onResume()
        viewModel?.onUserVisible(firstResume)
        firstResume = false
    }

    fun <D> observeLiveData(liveData: T.() -> LiveData<D>, function: (D) -> Unit) {
        val observer = SafeObserver(function)
        try {
            viewModel?.run {
                liveData.invoke(this)?.observe(this@BaseVMActivity, SafeObserverWrapper.wrap(observer))
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }
}
