/*
 * Hosts the trade tab and swaps the child fragment inside trade_parent according to the account's
 * open status and login state, using the account type from the "acc_type" argument. Two LiveData
 * from TradeParentViewModel drive it: openStatusData picks the page and records it in pageStatus,
 * and pageState switches the progress view between loading, content and error. Both are observed
 * with viewLifecycleOwner, and each open-status change is reported to the listener.
 */
package com.velretro.trade.module.main

import android.os.Bundle
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradePageStatus
import com.velretro.trade.R
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_trade_parent.pb
import org.jetbrains.anko.bundleOf

class TradeParentFragment : BaseVMFragment<TradeParentViewModel>() {

    /**
     * Reading this before a view model exists throws, because of the !!.
     */
    val pageStatus get() = viewModel!!.pageStatus
    var listener: TradePageStatusListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade_parent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireArguments throws when no arguments are set, and an acc_type that
        // TradeAccountType.get cannot map makes the !! fail, so the fragment must be created with
        // a valid type.
        viewModel!!.accountType = (TradeAccountType.get(requireArguments().getInt("acc_type"))!!)

        // A failure while registering is only printed, which leaves the page without that
        // observer.
        try {
            viewModel?.openStatusData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                when (it) {
                    // Statuses 0 and -1 show the fragment the view model supplies for this case.
                    0, -1 -> {
                        viewModel!!.pageStatus = TradePageStatus.LOGIN_OPEN
                        FragmentNavigator.replace(childFragmentManager, R.id.trade_parent, viewModel!!.fragment)
                    }
                    1, 2 -> {
                        viewModel!!.pageStatus = TradePageStatus.OPEN_PROGRESS
                        FragmentNavigator.replace(childFragmentManager, R.id.trade_parent, TradeAccProgressFragment())
                    }
                    4, 5 -> {
                        viewModel!!.pageStatus = TradePageStatus.DEPOSIT_GUIDE
                        FragmentNavigator.replace(childFragmentManager, R.id.trade_parent, TradeDepositGuideFragment())
                    }
                    // Status 3 leads to the main trade page only when the user is logged in;
                    // otherwise the unlogged page receives the same acc_type argument.
                    3 -> {
                        //如果有登陆了
                        if (viewModel?.login == true) {
                            viewModel!!.pageStatus = TradePageStatus.TRADE_MAIN
                            FragmentNavigator.replace(childFragmentManager, R.id.trade_parent, TradeMainParentFragment())
                        } else {
                            viewModel!!.pageStatus = TradePageStatus.ACC_LOGIN
                            FragmentNavigator.replace(childFragmentManager, R.id.trade_parent, TradeAccUnLoginFragment::class.java.newInstance().apply {
                                arguments = bundleOf("acc_type" to this@TradeParentFragment.viewModel!!.accountType.type)
                            })
                        }
                    }
                }
                // Runs for every value, so an unmatched status reports whatever pageStatus was
                // left from before.
                listener?.onPageStatusChanged(viewModel!!.pageStatus, this)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.pageState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                when (it) {
                    // A value of 3 means loading and is reported to the listener as LOAD; 1 shows
                    // the content, and any other value shows the error view.
                    3 -> {
                        viewModel!!.pageStatus = TradePageStatus.LOAD
                        listener?.onPageStatusChanged(TradePageStatus.LOAD, this)
                        pb.showProgress()
                    }
                    1 -> {
                        pb.showContent()
                    }
                    else -> {
                        pb.showError()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        pb.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            // Tapping the error view calls releaseAccount on the view model.
            override fun onErrorClick() {
                viewModel?.releaseAccount()
            }

            override fun onEmptyClick() {
            }
        })

    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
    }

    /**
     * Returning true turns on the lazy loading that BaseVMFragment offers.
     */
    override fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
