/*
 * Builds the cash-out entry screen on a CardViewModel. Clicks open the record page through
 * TradeClient, the HKD or USD withdrawal, card management, or customer service. Most of these
 * clicks also send a SensorsData event tagged with the account type. onViewCreated starts loading
 * the card list, and the currencies LiveData shows or hides the HKD and USD rows. A withdrawal
 * opens CashOutDetailFragment only when loaded cards exist; otherwise a dialog offers the add-card
 * page.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.velretro.trade.R
import com.velretro.trade.actions.runIfCanTradeFragment
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_cashout.*
import org.jetbrains.anko.bundleOf

class CashOutFragment : BaseVMFragment<CardViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_cashout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every title bar click, whatever its type or position, only hides the soft keyboard.
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, position: Int) {
                hideSoftInput()
            }
        })
        tv_record.setOnClickListener {
            // PositionConfigurer adds position 1 to the request sent with code 14.
            TradeClient.sendWithInit(requireActivity(), 14, PositionConfigurer)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_extract1_detail")
                    .withParam("type", getAccountType())
                    .track()
        }
        ll_hk.setOnClickListener {
            openWithdraw(TradeCurrency.HKD.type)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract1_tqgy")
                .withParam("type", getAccountType())
                .track()
        }
        ll_us.setOnClickListener {
            openWithdraw(TradeCurrency.USD.type)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract1_tqmy")
                .withParam("type", getAccountType())
                .track()
        }
        tv_manage_card.setOnClickListener {
            // fragmentManager is this fragment's own manager, so card management replaces this
            // screen in the content area.
            FragmentNavigator.replaceWithOptions(
                fragmentManager, android.R.id.content, CardManageFragment(),
                CardManageFragment::class.java.simpleName, true, true
            )
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_extract1_glyhk")
                .withParam("type", getAccountType())
                .track()
            // A second event for the same click records entry into card management, with this
            // screen given as the source.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("enter_cardmanage")
                .withParam("type", getAccountType())
                .withParam("source", "extract1")
                .track()
        }
        ll_custom.setOnClickListener {
            AppNavigator.callService(requireActivity())
        }

        // Starts loading the card list, which openWithdraw later checks through hasCards.
        viewModel!!.finishLoading(false)
        // Each currency row stays visible only while the currency list contains that currency. For
        // example, a list holding only USD hides ll_hk and shows ll_us.
        val observer = Observer<List<TradeCurrency>> {
            if (it.contains(TradeCurrency.HKD)) {
                ll_hk.visibility = View.VISIBLE
            } else {
                ll_hk.visibility = View.GONE
            }
            if (it.contains(TradeCurrency.USD)) {
                ll_us.visibility = View.VISIBLE
            } else {
                ll_us.visibility = View.GONE
            }
        }
        // A failed subscription is only logged
        try {
            // Bound to viewLifecycleOwner, so the subscription ends with the view rather than with
            // the fragment.
            viewModel?.currencies!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getAccountType(): String {
        // Any account type other than AYERS is reported as "ib".
        return if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            "ayers"
        } else {
            "ib"
        }
    }

    private fun openWithdraw(type: String) {
        runIfCanTradeFragment {
            // hasCards is false both before the list has loaded and when it is empty, so in either
            // case the add-card dialog appears.
            if (viewModel!!.hasCards()) {
                val cashOutDetailFragment = CashOutDetailFragment()
                // Here the detail fragment gets a currency type under "type". The activity passes
                // a record under CASH_IO_KEY instead.
                val args = bundleOf("type" to type)
                cashOutDetailFragment.arguments = args
                FragmentNavigator.replaceWithOptions(
                    fragmentManager, android.R.id.content, cashOutDetailFragment,
                    CashOutDetailFragment::class.java.simpleName, true, true
                )
            } else {
                CommonDialogBuilder()
                    .setContentText("提取资金需要先添加一张支持\n提现的银行卡")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .setLeftAction("取消")
                    .setRightAction("添加银行卡", {
                        // Opens the add-card page with the host activity and this fragment's
                        // manager.
                        BankCardManager.showAddCardPage("tqzjpopup", requireActivity(), fragmentManager!!)
                    }).create(requireActivity()).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
