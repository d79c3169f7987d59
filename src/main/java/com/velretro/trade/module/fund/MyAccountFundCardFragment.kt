/*
 * Shows the account fund card for the security type current when the fragment is built: a currency
 * selector, a three-column grid of stats, an optional futures risk badge and the total fund.
 * onViewCreated wires the grid first, then onActivityCreated reads the provider's currency, builds
 * the selector and observes that currency's portfolio LiveData. Each emission runs updateFundInfo,
 * which rebinds the provider's bottom stats, refreshes the grid and sets the total. Picking
 * another currency moves the observer from the old currency's LiveData to the new one.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseFragment
import com.mt.trade.base.component.currentAccountType
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.module.main.fundcard.BaseFundInfoProvider
import com.velretro.trade.module.main.fundcard.CurrencySelectorFactory
import com.velretro.trade.module.main.fundcard.FundInfoProviderFactory
import com.velretro.trade.module.main.fundcard.TradeFundInfoAdapter
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.EncryptTextView
import com.sina.ggt.widget.GroupSelectorView.SelectItem
import com.sina.ggt.widget.GroupSelectorView.SelectItemGroup

class MyAccountFundCardFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_account_card
    }

    /**
     * Currency being observed. It is first set in onActivityCreated, and selectCurrency reads it
     * before overwriting it, so it must be set before that call.
     */
    private lateinit var ccy: TradeCurrency

    /**
     * Read once when the fragment is constructed; the selector's item order and initial index come
     * from this list.
     */
    private val currencies = currentAccountType.currencies

    /**
     * requireView is called inside, so the adapter must first be touched after the view exists, as
     * in onViewCreated.
     */
    private val adapter: TradeFundInfoAdapter by lazy {
        TradeFundInfoAdapter(
            requireActivity(),
            requireView().findViewById(R.id.rv),
        ).apply {
            infoIconEnabled = false
        }
    }

    /**
     * Lazy, so it reads secType only after the init block has set it, even though it is declared
     * above that field.
     */
    private val fundCardModel: BaseFundInfoProvider by lazy {
        FundInfoProviderFactory.create(requireActivity(), secType)
    }

    /**
     * Makes the automatic jump to HKD happen only on the first HKD-only update, so it does not
     * override later manual choices.
     */
    private var firstLoad = true
    private val secType: SecType
    private var selectGroup: SelectItemGroup? = null
    /**
     * Set by updateFundInfo and read by the selector listener to hide the tv_yg label.
     */
    private var isHkdSingle = false

    init {
        secType = SecType.currentType
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ccy = fundCardModel.getCurrency()
        val selectItems = currencies
            .map {
                // Label is title followed by type, and the currency itself is kept as the item's
                // data for the listener's cast.
                SelectItem(it.title + it.type, it)
            }
        setupCurrencySelector(selectItems)

        // On this first call ccy already equals the argument, so the removal in selectCurrency
        // targets the same LiveData before it is observed.
        selectCurrency(ccy)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(view.context, 3)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Throws if the provider has no bottom items, because of the non-null assertion.
        adapter.setNewData(fundCardModel.bottomItems!!)
    }


    /**
     * Looked up on every call rather than cached, so each use gets the repository's current
     * portfolio for secType.
     */
    private fun getCurrentModel() = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)

    private fun selectCurrency(currency: TradeCurrency) {
        // Observers on the old currency must be dropped before ccy is reassigned below; otherwise
        // updates for the old currency would keep redrawing the card.
        getCurrentModel().getCurrencyPortfolio(ccy).removeObservers(viewLifecycleOwner)
        getCurrentModel().getCurrencyPortfolio(currency).observe(viewLifecycleOwner, Observer {
            updateFundInfo(it, getCurrentModel())
        })
        ccy = currency
        requireView().findViewById<AutoFontTextView>(R.id.tv_my_account).text = "我的资产 · ${currency.title}"
    }

    private fun setupCurrencySelector(selectItems: List<SelectItem>) {
        val currencySelector = requireView().findViewById<LinearLayout>(R.id.currency_selector)
        currencySelector.visibility = View.VISIBLE
        val activity = requireActivity()
        val selectViewParams = CurrencySelectorFactory.createSelectorParams(activity)
        selectGroup = SelectItemGroup(
            selectItems,
            currencies.indexOf(ccy)
        )
        selectGroup?.attachView(
            requireView().findViewById(R.id.currency_selector),
            selectViewParams
        )
        // tv_yg is hidden when the account is HKD-only or the picked currency matches the
        // provider's own currency, and shown otherwise.
        selectGroup?.selectChangeListener = { _, selectItem ->
            val currency = selectItem.data as TradeCurrency
            requireView().findViewById<TextView>(R.id.tv_yg).visibility =
                if (isHkdSingle || currency == fundCardModel.provider.getCurrency()) View.GONE else View.VISIBLE
            selectCurrency(currency)
        }
    }


    private fun updateFundInfo(portfolio: Portfolio, portfolioModel: PortfolioModel) {
        val totalPortfolio = portfolioModel.totalPortfolioLiveData.value
        // When the total portfolio reports HKD as its single currency, the selector is moved to
        // HKD once. If no item holds HKD, hkdIndex stays 0, and the last matching index wins if
        // several do.
        if (totalPortfolio?.singleCcy == TradeCurrency.HKD) {
            isHkdSingle = true
            var hkdIndex = 0
            selectGroup?.selectItems?.forEachIndexed { index, selectItem ->
                if (selectItem.data as TradeCurrency == TradeCurrency.HKD) {
                    hkdIndex = index
                }
            }
            if (firstLoad) {
                firstLoad = false
                // If the selector accepts the switch, this update stops here and the portfolio
                // passed in is not bound.
                if (selectGroup?.select(hkdIndex) == true) {
                    return
                }
            }
        } else {
            isHkdSingle = false
        }
        fundCardModel.bindBottomStats(portfolio)
        adapter.notifyDataSetChanged()
        if (fundCardModel.isFuturesType) {
            val riskLevel = portfolio.riskLevel
            // Level 0 or below hides the badge. Levels from 1 upward index the string array at
            // level minus one, so level 2 shows riskStr[1] in common_label_13. Level 1 uses
            // common_die, and 3 or more use common_zhang.
            if (riskLevel > 0) {
                requireView().findViewById<ImageView>(R.id.iv_risk_level).visibility = View.VISIBLE
                requireView().findViewById<AutoFontTextView>(R.id.tv_risk_level).visibility = View.VISIBLE
                // The level is also passed to the image so its drawable can pick a state by level.
                requireView().findViewById<ImageView>(R.id.iv_risk_level).setImageLevel(riskLevel)
                val resources = requireActivity().getResources()
                val riskStr = resources.getTextArray(R.array.risk_level_str)
                requireView().findViewById<AutoFontTextView>(R.id.tv_risk_level).text =
                    riskStr[riskLevel - 1]
                var riskColor: Int = when (riskLevel) {
                    1 -> resources.getColor(R.color.common_die)
                    2 -> resources.getColor(R.color.common_label_13)
                    else -> resources.getColor(R.color.common_zhang)
                }
                requireView().findViewById<AutoFontTextView>(R.id.tv_risk_level).setTextColor(riskColor)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_risk_level).visibility = View.GONE
                requireView().findViewById<AutoFontTextView>(R.id.tv_risk_level).visibility = View.GONE
            }

        }
        // The total is always refreshed, even for non-futures types and whatever the risk level.
        requireView().findViewById<EncryptTextView>(R.id.tv_total_fund)
            .setOriginText(
                TradeUtils.formatPriceWithDecimalSpan(
                    portfolio.totalFund,
                    2,
                    17
                )
            )
    }
}
