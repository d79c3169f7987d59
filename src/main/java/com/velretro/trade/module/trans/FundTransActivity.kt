/*
 * Hosts the fund transfer flow: FundTransFragment fills the content area, submitSuccessLiveData
 * swaps in FundTransFinishFragment, and toastLiveData strings go to ToastObserver. Each observer
 * is registered in its own try block, so a failure with one still lets the other register; with a
 * null viewModel neither is registered.
 */
package com.velretro.trade.module.trans

import android.os.Bundle
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper

class FundTransActivity : BaseVMActivity<FundTransViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentNavigator.replace(supportFragmentManager, android.R.id.content, FundTransFragment())
        try {
            // The emitted Boolean is ignored, so a false value still navigates to the finish
            // screen.
            viewModel?.submitSuccessLiveData?.observe(this, SafeObserverWrapper.wrap<Boolean>(Observer {
                FragmentNavigator.replace(
                    supportFragmentManager,
                    android.R.id.content,
                    FundTransFinishFragment()
                )
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.toastLiveData?.observe(this, SafeObserverWrapper.wrap<String>(ToastObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
