/*
 * Shows one currency's balance card, taking the currency from the "ccy" argument and defaulting to
 * HKD. Three LiveData sources are observed with the view lifecycle: the stock portfolio for that
 * currency redraws every figure, the balance-visible flag masks or restores the figures, and funds
 * in transit fill an extra row on the HKD card only. Clicks share today's profit and loss, toggle
 * the eye flag back into the view model, or, on HKD, open funds in transit, and each click also
 * sends an analytics event. onViewCreated sets the static text and visibility, and
 * onActivityCreated attaches the observers.
 */
package com.mt.trade.ayers.module.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.ayers.R
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TodayProfitLoss
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper
import kotlinx.android.synthetic.main.layout_ayers_fund_card.*

class AyersFundCardFragment : BaseFragment() {
    // Lazily looked up, on first use in onActivityCreated, as the repository's portfolio for the
    // STK security type.
    private val portfolioModel: PortfolioModel by lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
    }

    // Read once. Because TradeCurrency.valueOf(ccy) is called later, the value must match an enum
    // constant name, or valueOf throws IllegalArgumentException.
    private val ccy: String by lazy {
        this.arguments?.getString("ccy") ?: TradeCurrency.HKD.type
    }

    // The !! throws NullPointerException if the lookup finds no view model, and the cast then
    // fixes its type.
    private val fundCardViewModel: FundCardViewModel by lazy {
        ViewModelLookup.findFragmentViewModel(this, FundCardViewModel::class.java)!! as FundCardViewModel
    }

    // Only used for the eye-click event: USD maps to "uscard", while HKD and any other value map
    // to "hkcard".
    private val cardType: String
        get() {
            return if (ccy == TradeCurrency.HKD.type) {
                "hkcard"
            } else {
                if (ccy == TradeCurrency.USD.type) {
                    "uscard"
                } else {
                    "hkcard"
                }
            }
        }

    override fun getLayoutResId() = R.layout.layout_ayers_fund_card
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        portfolioModel.getCurrencyPortfolio(TradeCurrency.valueOf(ccy))
            .observe(viewLifecycleOwner, Observer {
                updatePortfolioView(it)
            })

        fundCardViewModel.getBalanceVisible().observe(viewLifecycleOwner, Observer {
            // The value is inverted: when the view model's flag is false, updateEyeState receives
            // true, which selects the eye and masks the figures.
            updateEyeState(!it)
        })

        // Funds in transit are shown only on the HKD card. The portfolio is then redrawn once its
        // LiveData holds a value; before that its own observer draws it when it loads.
        fundCardViewModel.getFundsInTransit().observe(viewLifecycleOwner, Observer {
            if (ccy == TradeCurrency.HKD.type) {
                tv_ipo_cash_on_hold.setOriginText(TradeUtils.formatGrouped(it, 2))
                portfolioModel.getCurrencyPortfolio(TradeCurrency.valueOf(ccy)).value?.let { updatePortfolioView(it) }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any currency other than USD gets the HKD label, and the currency code is appended after
        // the label's trailing spaces.
        tv_total_fund_title.text = "${
        if (ccy == TradeCurrency.USD.type) {
            "美元资产  "
        } else {
            "港元资产  "
        }}$ccy"

        tv_title_today.setOnClickListener {
            val portfolio = portfolioModel.getCurrencyPortfolio(TradeCurrency.valueOf(ccy)).value!!
            val todayChangeValue = portfolio.todayChangeValue
            // The percent comes from the view model rather than from a portfolio field, which
            // matches what updatePortfolioView shows.
            val todayChangePercent = fundCardViewModel.getTodayChangePercent(portfolio)
            val todayProfitLoss =
                TodayProfitLoss(
                    ccy,
                    todayChangeValue, todayChangePercent
                )
            AppNavigator.shareTodayProfitLoss2(view.context, todayProfitLoss)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_trading_bz_securities_share")
                .withParam("type", if (ccy == TradeCurrency.HKD.type) {
                    "hkcard"
                } else {
                    "uscard"
                })
                .track()
        }

        iv_eye.setOnClickListener {
            trackEyeClick()
            // Passing the current selection flips the flag. If the view model holds true,
            // updateEyeState set isSelected to false, so false is written, and the observer then
            // masks the figures.
            fundCardViewModel.setBalanceVisible(it.isSelected)
        }
        // Only the HKD card shows the in-transit row and makes it clickable, while the logo is
        // hidden; every other currency does the reverse.
        if (ccy == TradeCurrency.HKD.type) {
            ll_ipo_cash_on_hold.setOnClickListener {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_bz_securities_ztzj")
                    .track()
                TradeClient.send(requireActivity(), 38)
            }
            tv_ipo_title.visibility = View.VISIBLE
            tv_ipo_cash_on_hold.visibility = View.VISIBLE
            iv_logo.visibility = View.GONE
        } else {
            tv_ipo_title.visibility = View.GONE
            tv_ipo_cash_on_hold.visibility = View.GONE
            iv_logo.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // A true argument masks all seven figures and false restores them; any new figure view has to
    // be added to both branches to follow the eye.
    private fun updateEyeState(balanceVisible: Boolean) {
        iv_eye.isSelected = balanceVisible
        if (balanceVisible) {
            tv_total_fund.encryptContent()
            tv_today_change.encryptContent()
            tv_today_percent.encryptContent()
            tv_amt.encryptContent()
            tv_change.encryptContent()
            tv_market_value.encryptContent()
            tv_ipo_cash_on_hold.encryptContent()
        } else {
            tv_total_fund.recover()
            tv_today_change.recover()
            tv_today_percent.recover()
            tv_amt.recover()
            tv_change.recover()
            tv_market_value.recover()
            tv_ipo_cash_on_hold.recover()
        }
    }


    // Called on every portfolio update, and again from the in-transit observer for HKD, so each
    // view is fully overwritten here.
    private fun updatePortfolioView(portfolio: Portfolio) {
        tv_total_fund.setOriginText(
            TradeUtils.formatGrouped(
                fundCardViewModel.getAvailableFund(portfolio),
                2
            )
        )
        tv_title_today.visibility = View.VISIBLE
        tv_today_change.visibility = View.VISIBLE
        tv_today_percent.visibility = View.VISIBLE
        val color =
            QuoteDisplayHelper.getPriceColorFloat(
                requireActivity(),
                portfolio.todayChangeValue.toFloat()
            )
        // Grey is used only when today's change is exactly 0.0; otherwise the colour comes from
        // QuoteDisplayHelper for that value.
        val finalColor = if (portfolio.todayChangeValue == 0.0) {
            requireActivity().resources.getColor(R.color.common_txt_light_gray)
        } else {
            color
        }

        tv_today_change.setOriginText(
            TradeUtils.formatSignedValue(portfolio.todayChangeValue, 2)
        )
        tv_today_change.setTextColor(finalColor)


        // When the percent is flagged invalid, "- -" is shown in grey instead of calling
        // getTodayChangePercent.
        if (!portfolio.todayChangePercentValid) {
            tv_today_percent.setOriginText("- -")
            tv_today_percent.setTextColor(
                requireActivity().resources.getColor(
                    R.color.common_txt_light_gray
                )
            )
        }else{
            tv_today_percent.setOriginText(
                TradeUtils.formatSignedPercent(
                    fundCardViewModel.getTodayChangePercent(
                        portfolio
                    ), 2
                )
            )
            tv_today_percent.setTextColor(finalColor)
        }

        // Total fund is computed by portfolioModel, while market value is read directly from the
        // portfolio.
        tv_amt.setOriginText(TradeUtils.formatGrouped(portfolioModel.getTotalFund(portfolio), 2))
        tv_market_value.setOriginText(TradeUtils.formatGrouped(portfolio.mktVal, 2))

        tv_change.setOriginText(TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2))
        var changeColor =
            QuoteDisplayHelper.getPriceColorFloat(
                requireActivity(),
                portfolio.holdChangeVal.toFloat()
            )
        // The grey check compares the displayed text rather than the value, so it depends on how
        // formatSignedValue renders the change.
        if (tv_change.getRealText() == "0.00") {
            changeColor = requireActivity().resources.getColor(R.color.common_txt_light_gray)
        }
        tv_change.setTextColor(changeColor)
    }


    // The "type" parameter comes from cardType, so any currency other than USD is reported as
    // "hkcard".
    private fun trackEyeClick() {
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_trading_bz_eye")
            .withParam("type", cardType)
            .track()
    }
}
