/*
 * Shows a cash account's totals in a currency the user picks. A currency selector is built from
 * the account type's currency list, and each pick is pushed into a fragment-scoped
 * AyersCashAccViewModel. LiveData observers then copy that view model's totals, portfolio figures,
 * funds in transit and exchange rates into the layout's text views. onActivityCreated fixes the
 * order: it reads the starting currency from the fund card provider, builds the selector, pushes
 * that currency and only then attaches the observers. The field ccy tracks the current selection
 * and is read when the selector picks its initial position.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.component.currentAccountType
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeCurrency
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.module.main.fundcard.CurrencySelectorFactory
import com.velretro.trade.module.main.fundcard.FundInfoProviderFactory
import com.sina.ggt.widget.GroupSelectorView
import kotlinx.android.synthetic.main.fragment_ayers_cash_total_page.*
import kotlin.math.absoluteValue

class AyersCashTotalPageFragment : BaseFragment() {

    /**
     * The order of this list gives the selector positions, and the index of ccy in it picks the
     * initially selected item.
     */
    private val currencies = currentAccountType.currencies
    private val fundCardModel by lazy { FundInfoProviderFactory.create(requireActivity(), SecType.STK) }
    private lateinit var ccy: TradeCurrency
    private val accViewModel by lazy {
        // The view model has to be registered for this fragment already, because a null lookup
        // result throws at the !! here.
        ViewModelLookup.findFragmentViewModel(this, AyersCashAccViewModel::class.java)!! as AyersCashAccViewModel
    }


    /**
     * 设置币种选择器
     * @param portfolios List<SelectItem>
     */
    private fun setupCurrencySelector(portfolios: List<GroupSelectorView.SelectItem>?) {
        currency_selector.visibility = View.VISIBLE
        // If ccy is not in currencies, indexOf yields -1.
        val selectePos = currencies.indexOf(ccy)
        // A null list throws here, so callers must pass the mapped currency items.
        val selectItemGroup = GroupSelectorView.SelectItemGroup(portfolios!!, selectePos)
        val selectorParams: GroupSelectorView.SelectItemGroup.Params = CurrencySelectorFactory.createSelectorParams(requireActivity()).apply {
            arrowImageResources = arrayOf(R.drawable.td_arrow_down, R.drawable.td_arrow_up)
            // The listener swaps the arrow icon between the down and up drawables as the list
            // opens and closes.
            showListener = ShowStateListener(selectItemGroup)
        }

        selectItemGroup.attachView(currency_selector, selectorParams)

        // Each item's data is the TradeCurrency attached when the items were built in
        // onActivityCreated.
        selectItemGroup.selectChangeListener = { _, item ->
            selectCurrency(item.data as TradeCurrency)
        }
    }

    /** Show state listener */
    private class ShowStateListener(
            private val group: GroupSelectorView.SelectItemGroup
    ) : GroupSelectorView.ShowListener {
        override fun show() = group.setIvSelectIcon(true)
        override fun dismiss() = group.setIvSelectIcon(false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ayers_cash_total_page
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This has to run before setupCurrencySelector, which reads the lateinit ccy to find the
        // selected position.
        ccy = fundCardModel.getCurrency()
        val portfolios = currencies.map {
            val str = StringBuilder()
            str.append(it.title)
            // Only currencies that are not the account's base currency, compared by identity, get
            // the marker, so the label reads title, then "(预估)", then type.
            if (it !== currentAccountType.baseCcy) {
                str.append("(预估)")
            }
            str.append(it.type)
            GroupSelectorView.SelectItem(str.toString(), it)
        }
        setupCurrencySelector(portfolios)
        selectCurrency(ccy)
        // The "- -" placeholders stay until the exchange-rate LiveData first emits.
        tv_bottom_tips.text = getString(R.string.ayers_acc_info_tips, "- -", "- -")
        observeViewModel()
    }


    private fun selectCurrency(ccy: TradeCurrency) {
        // The view model is updated before the local field, so its LiveData switch to the new
        // currency.
        accViewModel.setCurrency(ccy)
        this.ccy = ccy
    }


    /**
     * 观察数据
     */
    private fun observeViewModel() {
        accViewModel.getTotalAssetsLiveData().observe(viewLifecycleOwner, Observer {
            tv_total_fund.text = TradeUtils.formatGrouped(it, 2)
            // Funds in transit are reformatted on each total update, since their converted value
            // can change with the totals.
            tv_ipo_hold.text = TradeUtils.formatGrouped(accViewModel.getFundsInTransitConverted(), 2)
        })
        accViewModel.getCurrentPortfolioLiveData().observe(viewLifecycleOwner, Observer {
            tv_market_value.text = TradeUtils.formatGrouped(it.totalMkt, 2)

            tv_hold_change.text = TradeUtils.formatGrouped(it.totalHoldChangeVal, 2)

            tv_avail_cash.text = TradeUtils.formatGrouped(accViewModel.getPortfolioModel().getPortfolioValue(it), 2)

            tv_buy_pwr.text = TradeUtils.formatGrouped(accViewModel.getPortfolioModel().getCashBalance(it, true), 2)

            tv_cash_on_hold.text = TradeUtils.formatGrouped(it.osBuy, 2)

            // Debt shows only a negative totalCash, as its magnitude: -1500.5 is formatted as
            // 1500.50, while zero or any positive balance shows "0.00".
            tv_debt.text = if (it.totalCash >= 0) "0.00" else TradeUtils.formatGrouped(it.totalCash.absoluteValue, 2)

            // The interest charge is always shown as a magnitude, whatever its sign.
            tv_charge.text = TradeUtils.formatGrouped(it.netInt.absoluteValue, 2)

            var holdChangeColor = QuoteDisplayHelper.getPriceColorFloat(requireActivity(), it.totalHoldChangeVal.toFloat())
            // This checks the formatted text, so a change such as 0.004 that rounds to "0.00" is
            // shown in gray rather than in a price color.
            if (tv_hold_change.text == "0.00")
                holdChangeColor = requireActivity().resources.getColor(com.mt.trade.ayers.R.color.common_txt_light_gray)
            tv_hold_change.setTextColor(holdChangeColor)
        })

        accViewModel.getFundsInTransitLiveData().observe(viewLifecycleOwner, Observer {
            tv_ipo_hold.text = TradeUtils.formatGrouped(accViewModel.getFundsInTransitConverted(), 2)
        })
        accViewModel.getExchangeRateLiveData().observe(viewLifecycleOwner, Observer {
            val usdhkd = TradeUtils.formatStringGrouped(it.usdhkd, 4)
            // The cnyhkd field fills the second slot of the tips string.
            val hkdcny = TradeUtils.formatStringGrouped(it.cnyhkd, 4)
            tv_bottom_tips.text = getString(R.string.ayers_acc_info_tips, usdhkd, hkdcny)
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
