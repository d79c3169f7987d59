/*
 * Shows the stock account's fund summary card (total available funds, cash balance, market value,
 * holding change and funds in transit) in a currency the user picks. Figures come from the stock
 * portfolio repository's per-currency LiveData and from FundCardViewModel, which also holds the
 * balance-visibility flag that masks or restores all five amounts. The currency selector calls
 * changeCurrency, which moves the portfolio observer to the new currency. Both the portfolio
 * observer and the funds-in-transit observer read the shared currency field, so they render in the
 * selected one. Observers are attached in onActivityCreated, after onViewCreated has wired the
 * views.
 */
package com.mt.trade.ayers.module.main

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.ayers.R
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.TradeUtils.formatGrouped
import com.mt.trade.base.util.TradeUtils.formatSignedValue
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import com.sina.ggt.widget.GroupSelectorView.DropDownPopWinMode
import com.sina.ggt.widget.GroupSelectorView.SelectItemGroup
import kotlinx.android.synthetic.main.layout_ayers_total_fund_card.*

/**
 * 证券交易-账户总览
 *
 */

class AyersTotalFundCardFragment : BaseFragment() {

    // Resolved on first access, so the stock portfolio lookup in the repository happens when
    // observePortfolio first runs, not when the fragment is constructed.
    private val portfolioModelLazy = lazy { TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name) }

    private val portfolioModel get() = portfolioModelLazy.value

    // Currency whose figures are shown; it starts at the account's base currency and is changed
    // only through changeCurrency.
    private var currency = TradeAccountType.AYERS.baseCcy

    // Looked up lazily in the fragment's view-model scope; the !! makes the first access throw if
    // no FundCardViewModel is found.
    private val fundCardViewModelLazy = lazy { ViewModelLookup.findFragmentViewModel(this, FundCardViewModel::class.java)!! }

    private val fundCardViewModel: FundCardViewModel get() = fundCardViewModelLazy.value

    override fun getLayoutResId(): Int = R.layout.layout_ayers_total_fund_card


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observePortfolio()
        // The flag means balances are visible, so it is inverted: visible false masks the amounts
        // and marks the eye icon selected.
        fundCardViewModel.getBalanceVisible().observe(viewLifecycleOwner, Observer {
            updateEyeState(!it)
        })

        fundCardViewModel.getFundsInTransit().observe(viewLifecycleOwner, Observer {
            // Funds in transit are converted into the currently selected currency and shown with
            // two decimals.
            tv_ipo_cash_on_hold.setOriginText(formatGrouped(fundCardViewModel.getFundsInTransitInCcy(currency),2))

            // Skipped while the current currency's portfolio holds no value yet; its own observer
            // refreshes these views once it loads.
            portfolioModel.getCurrencyPortfolio(currency).value?.apply {
                updatePortfolioViews(this)
            }
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_eye.setOnClickListener {
            trackEyeClickEvent()
            // The eye's selected state equals masked, so passing it toggles the flag: a selected
            // (masked) eye sets visible to true, and the observer above then calls recover() on
            // each amount.
            val state = it.isSelected
            fundCardViewModel.setBalanceVisible(state)
        }

        ll_ipo_cash_on_hold.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_trading_bz_zztzj").track()
            TradeClient.send(requireActivity(), 38)
        }

        tv_ipo_title.visibility = View.VISIBLE
        tv_ipo_cash_on_hold.visibility = View.VISIBLE

        iv_logo.visibility = View.GONE

        val currencies = TradeAccountType.AYERS.currencies
        // Each option is labelled with the currency's title followed by its type, and it carries
        // the TradeCurrency as data for the change listener.
        val items = currencies.map { GroupSelectorView.SelectItem(it.title+it.type, it) }
        setupCurrencySelector(items)
    }


    private fun createSelectorParams(context: Context): SelectItemGroup.Params {
        return SelectItemGroup.Params().apply {
            popWinMode = DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
            gravity = Gravity.RIGHT
            width = DisplayUtils.dip2px(context, 84F)
            arrowImageResources = arrayOf(R.mipmap.ic_ccy_down, R.mipmap.ic_ccy_up)
            popTriangleGravity = Gravity.CENTER
            popTriangleAlignArrow = true
            yOff = DisplayUtils.dip2px(context, 5F)
            listCreator = CurrencyListCreator()
        }
    }

    private fun setupCurrencySelector(items: List<GroupSelectorView.SelectItem>) {
        currency_selector.visibility = View.VISIBLE
        val context = requireActivity()
        val params: SelectItemGroup.Params = createSelectorParams(context)
        val group = SelectItemGroup(items, 0)
        group.attachView(currency_selector,params)
        // On selection, tv_yg is hidden for the base currency and shown for any other, and then
        // the card switches to the chosen currency.
        group.selectChangeListener = { _, item ->
            val newSelect = item.data as TradeCurrency
            tv_yg.visibility = if(newSelect == TradeAccountType.AYERS.baseCcy) View.GONE else View.VISIBLE
            changeCurrency(newSelect)
        }
    }

    private fun observePortfolio() {
        // Bound to viewLifecycleOwner, so the observer is dropped with the view. Funds in transit
        // are refreshed as well, so both figures use the same currency after a switch.
        portfolioModel.getCurrencyPortfolio(currency).observe(viewLifecycleOwner, Observer {
            updatePortfolioViews(it)
            tv_ipo_cash_on_hold.setOriginText(formatGrouped(fundCardViewModel.getFundsInTransitInCcy(currency),2))
        })
    }

    private fun updateEyeState(encrypt: Boolean) {
        iv_eye.isSelected = encrypt
        if (encrypt) {
            tv_total_fund.encryptContent()
            tv_amt.encryptContent()
            tv_change.encryptContent()
            tv_market_value.encryptContent()
            tv_ipo_cash_on_hold.encryptContent()

        } else {
            tv_total_fund.recover()
            tv_amt.recover()
            tv_change.recover()
            tv_market_value.recover()
            tv_ipo_cash_on_hold.recover()
        }
    }


    private fun changeCurrency(newCurrency: TradeCurrency) {
        if (newCurrency != currency) {
            // The old currency's observer is removed first; otherwise later updates to that
            // portfolio would overwrite the views with figures in the wrong currency.
            portfolioModel.getCurrencyPortfolio(currency).removeObservers(viewLifecycleOwner)
            currency = newCurrency
            observePortfolio()
        }
    }

    // Fills the four portfolio amounts with two decimals. The holding change takes the quote price
    // colour for its sign, except that a change whose text reads 0.00 is shown in light gray.
    private fun updatePortfolioViews(newPortFolio: Portfolio) {

        tv_total_fund.setOriginText(formatGrouped(fundCardViewModel.getTotalAvailableFund(newPortFolio),2))
        tv_amt.setOriginText(formatGrouped(portfolioModel.getCashBalance(newPortFolio, true),2))
        tv_market_value.setOriginText(formatGrouped(newPortFolio.totalMkt,2))
        tv_change.setOriginText(formatSignedValue(newPortFolio.totalHoldChangeVal,2))
        var color = QuoteDisplayHelper.getPriceColorFloat(requireActivity(), newPortFolio.totalHoldChangeVal.toFloat())
        if(tv_change.getRealText() == "0.00"){
            color = requireActivity().getResources().getColor(R.color.common_txt_light_gray)
        }
        tv_change.setTextColor(color)

    }


    private fun trackEyeClickEvent() {
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_trading_bz_cash_eye").track()
    }
    // Only calls the superclass; the observers need no manual removal because they are tied to
    // viewLifecycleOwner.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
