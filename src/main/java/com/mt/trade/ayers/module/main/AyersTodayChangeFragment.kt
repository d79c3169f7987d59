/*
 * Shows today's profit and loss for one currency's stock portfolio, with the currency code taken
 * from the fragment arguments. Portfolio data for that currency is observed to fill the amount and
 * percent texts and their colors. A balance-visibility flag from the fund card view model masks or
 * restores both values. Tapping the title shares the latest snapshot and records an analytics
 * event. Lazy fields delay the argument, view model and repository lookups until first use in
 * onActivityCreated or the click handler.
 */
package com.mt.trade.ayers.module.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.ayers.R
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TodayProfitLoss
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.sensorsdata.sensorTrack
import kotlinx.android.synthetic.main.layout_today_change.*

class AyersTodayChangeFragment : BaseFragment() {

    // Throws on first access if the arguments are missing or have no "ccy" string.
    private val ccyLazy = lazy {
        requireArguments().getString("ccy")!!
    }

    // Non-null asserted, so first access throws unless a FundCardViewModel is found for this
    // fragment.
    private val fundCardViewModelLazy = lazy {
        ViewModelLookup.findFragmentViewModel(this, FundCardViewModel::class.java)!!
    }

    private val ccy: String get() = ccyLazy.value

    private val fundCardViewModel get() = fundCardViewModelLazy.value

    // TradeCurrency.valueOf matches the enum constant name, so ccy must equal a constant name
    // exactly or this throws IllegalArgumentException.
    private val portfolioDataLazy = lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
            .getCurrencyPortfolio(TradeCurrency.valueOf(ccy))
    }

    private val portfolioData get() = portfolioDataLazy.value

    override fun getLayoutResId() = R.layout.layout_today_change

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Compares against the enum's type value, and any currency other than USD gets the second
        // title.
        if (ccy == TradeCurrency.USD.type) {
            tv_title_today.text = "美股今日盈亏(USD)"
        } else {
            tv_title_today.text = "港股今日盈亏(HKD)"
        }
        portfolioData.observe(
            viewLifecycleOwner,
            object : Observer<Portfolio> {
                override fun onChanged(portfolio: Portfolio) {
                    var color =
                        QuoteDisplayHelper.getPriceColorFloat(requireActivity(), portfolio.todayChangeValue.toFloat())
                    // An exact zero replaces the price color with light gray, so a flat day shows
                    // a neutral color.
                    if (portfolio.todayChangeValue == 0.0) {
                        color = requireActivity().resources.getColor(R.color.common_txt_light_gray)
                    }
                    tv_today_change.setOriginText(
                        TradeUtils.formatSignedValue(portfolio.todayChangeValue, 2)
                    )
                    tv_today_change.setTextColor(color)
                    // An invalid percent shows a gray dash placeholder; otherwise the percent uses
                    // the same color as the amount.
                    if (!portfolio.todayChangePercentValid) {
                        tv_today_percent.setOriginText("- -")
                        tv_today_percent.setTextColor(requireActivity().resources.getColor(R.color.common_txt_light_gray))
                    } else {
                        tv_today_percent.setOriginText(TradeUtils.formatSignedPercent(portfolio.todayChangePercent, 2))
                        tv_today_percent.setTextColor(color)
                    }
                }
            }
        )
        fundCardViewModel.getBalanceVisible().observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(isShow: Boolean) {
                    // Both values follow the same flag, so they are always masked or restored
                    // together.
                    if (isShow) {
                        tv_today_change.recover()
                        tv_today_percent.recover()
                    } else {
                        tv_today_change.encryptContent()
                        tv_today_percent.encryptContent()
                    }
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title_today.setOnClickListener {
            // Taps are ignored until the portfolio LiveData has emitted at least one value.
            if (portfolioData.value != null) {
                val data = portfolioData.value!!
                // Builds the share payload from the currency code and the current amount and
                // percent.
                val todayProfitLoss = TodayProfitLoss(
                    ccy,
                    data.todayChangeValue,
                    data.todayChangePercent
                )
                AppNavigator.shareTodayProfitLoss2(view.context, todayProfitLoss)

                sensorTrack("click_trading_bz_bzj_share")
            }
        }
    }
}
