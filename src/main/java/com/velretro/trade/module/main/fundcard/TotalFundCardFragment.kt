/*
 * Shows the account's total fund card: the total assets, the IPO amount, a three-column grid of
 * bottom stats, a currency selector and an eye toggle that masks the figures. onViewCreated wires
 * up the grid and the click handlers. onActivityCreated builds the selector from the main view
 * model's currencies and observes the portfolio, funds and balance-visibility LiveData. Each
 * portfolio value passes through updatePortfolio, which can first pick the selector item at index
 * 2 for a single-currency HKD portfolio. hkdOnly and pendingDefaultSelect are shared by that
 * method and the selector's change listener.
 */
package com.velretro.trade.module.main.fundcard

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.velretro.trade.module.main.TradeMainViewModel
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import kotlinx.android.synthetic.main.layout_total_fund_card.*

class TotalFundCardFragment : BaseFragment() {
    // The !! makes the first access throw if the lookup returns null; fundCardViewModel below
    // follows the same rule.
    private val mainViewModel: TradeMainViewModel by lazy {
        ViewModelLookup.findFragmentViewModel(
            this,
            TradeMainViewModel::class.java
        )!!
    }
    // The first access reads rv, so it must not happen before the view exists.
    private val adapter: TradeFundInfoAdapter by lazy {
        TradeFundInfoAdapter(requireActivity(), rv)
    }

    // Chosen by the main view model's secType; supplies the grid items, the base currency and the
    // futures flag used below.
    private val fundInfoModel: BaseFundInfoProvider by lazy {
        FundInfoProviderFactory.create(requireActivity(), mainViewModel.secType)
    }

    // Set on every portfolio update; while true, the tv_yg hint stays hidden whichever currency is
    // selected.
    private var hkdOnly: Boolean = false
    // Cleared only when select(2) returns true, so the default selection succeeds at most once.
    private var pendingDefaultSelect = true
    // Null until setupCurrencySelector runs; the safe call in updatePortfolio then skips the
    // default selection.
    private var currencyGroup: GroupSelectorView.SelectItemGroup? = null


    private val fundCardViewModel: FundCardViewModel by lazy {
        ViewModelLookup.findFragmentViewModel(this, FundCardViewModel::class.java)!!
    }

    override fun getLayoutResId(): Int = R.layout.layout_total_fund_card

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainViewModel.run {
            // The selector is built before the observers are registered, so currencyGroup already
            // exists when portfolio values are handled. Each label joins the currency's title and
            // type with no separator.
            setupCurrencySelector(currencies.map {
                GroupSelectorView.SelectItem(
                    it.title + it.type,
                    it
                )
            })
            //观察账户信息变化
            portfolioLiveData.observe(viewLifecycleOwner, Observer {
                // The matching PortfolioModel is looked up by secType.name on every emission.
                updatePortfolio(
                    it,
                    TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name)
                )
            })
            fundsLiveData.observe(viewLifecycleOwner, Observer {
                tv_ipo_amount.setOriginText(TradeUtils.formatGrouped(it, 2))
            })
        }
        //钱包余额
        fundCardViewModel.getBalanceVisible().observe(viewLifecycleOwner, Observer {
            // The flag is inverted: when the balance is visible, the figures are shown as they
            // are.
            applyEncryption(!it)
        })
    }

    @Suppress("HasPlatformType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv.layoutManager = GridLayoutManager(view.context, 3)
        adapter.apply {
            itemClickListener = {
                showInfoDialog(it)
            }
            rv.adapter = this
            // bottomItems must be non-null, or the !! throws here.
            setNewData(fundInfoModel.bottomItems!!)
        }

        iv_eye.setOnClickListener {
            // isSelected holds the current masked state, so the click toggles it. If the figures
            // are masked (selected = true), this sets visible = true, and the observer then calls
            // applyEncryption(false).
            fundCardViewModel.setBalanceVisible(it.isSelected)
            trackEyeClick()
        }

        // Account types without IPO support leave these views as the layout defines them.
        if (TradeAccountManager.getCurrentAccountType().supportIpo()) {
            tv_ipo_title.visibility = View.VISIBLE
            tv_ipo_amount.visibility = View.VISIBLE
            v_ipo.visibility = View.VISIBLE
            v_ipo.setOnClickListener {
                TradeClient.send(requireActivity(), 38)
            }
        }
    }

    private fun setupCurrencySelector(currencies: List<GroupSelectorView.SelectItem>) {
        currency_selector.visibility = View.VISIBLE
        val params = CurrencySelectorFactory.createSelectorParams(requireActivity())
        var position = 0

        // The loop does not stop at a match, because return@forEachIndexed only ends the current
        // iteration. The last matching index wins, and 0 is used if nothing matches.
        currencies.forEachIndexed { index, item ->
            if (item.data == fundInfoModel.provider.getCurrency()) {
                position = index
                return@forEachIndexed
            }
        }
        val group = GroupSelectorView.SelectItemGroup(currencies, position)
        group.attachView(currency_selector, params)

        // tv_yg appears only when the portfolio is not HKD-only and the chosen currency differs
        // from the provider's own currency. Choosing the provider's currency hides it again.
        group.selectChangeListener = { select_position, item ->
            val currency = item.data as TradeCurrency
            tv_yg.visibility =
                if (!hkdOnly && currency != fundInfoModel.provider.getCurrency())
                    View.VISIBLE
                else
                    View.GONE

            mainViewModel.selectCurrency(currency)
            trackCurrencyChange()
        }
        currencyGroup = group
    }

    private fun showInfoDialog(it: TradeFundInfoItem) {
        CommonDialogBuilder()
            .setTitle(it.field.title)
            .setLayoutId(R.layout.trade_dark_dialog_layout)
            .setContentText(requireActivity().getString(it.infoResId))
            .setTextSize(16f)
            .setLeftAction("我知道了")
            .setLeftColor(getResources().getColor(R.color.dlg_action_color))
            .setShowAction(false)
            .setLineExtra(DisplayUtils.dip2px(requireActivity(), 6f).toFloat())
            .setShowClose(false)
            .setMargins(top = DisplayUtils.dip2px(requireActivity(), 22f))
            .create(requireActivity())
            .show()
    }

    private fun applyEncryption(encrypt: Boolean) {
        // The eye's selected state mirrors the masked state, which is what the click handler reads
        // back.
        iv_eye.isSelected = encrypt

        when (encrypt) {
            true -> {
                tv_total_fund.encryptContent()
                tv_today_percent.encryptContent()
                tv_today_change.encryptContent()
                tv_ipo_amount.encryptContent()
            }
            false -> {
                tv_total_fund.recover()
                tv_today_percent.recover()
                tv_today_change.recover()
                tv_ipo_amount.recover()
            }
        }

        adapter.encrypted = encrypt
    }

    // Only IB accounts send this event. STK sends the securities name; every other secType sends
    // the futures name.
    private fun trackCurrencyChange() {
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName(
                    when (mainViewModel.secType) {
                        SecType.STK -> "click_trading_hq_securities_change"
                        else -> "click_trading_hq_futures_change"
                    }
                )
                .track()
        }
    }

    // Both IB branches send the same "securities" type value.
    private fun trackEyeClick() {
        val type = mainViewModel.secType
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
            if (type == SecType.STK)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_hq_securities_eye")
                    .withParam("type", "securities")
                    .track()
            else
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_hq_futures_eye")
                    .withParam("type", "securities")
                    .track()
        }
        // Sent for every account type, after the IB-only event.
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_trading_register_eye")
            .track()
    }

    private fun updatePortfolio(portfolio: Portfolio, model: PortfolioModel) {
        val totalPortfolio =
            model.totalPortfolioLiveData.value
        // A null total portfolio counts as not HKD-only.
        if (totalPortfolio?.singleCcy == TradeCurrency.HKD) {
            hkdOnly = true
            // On the first successful default selection, this portfolio value is not rendered and
            // the method returns early.
            if (pendingDefaultSelect && currencyGroup?.select(2) == true) {//默认选择港币
                pendingDefaultSelect = false
                return
            }
        } else {
            hkdOnly = false
        }

        // The stats are bound into the provider's items first, and then the grid is redrawn from
        // them.
        fundInfoModel.bindBottomStats(portfolio)
        adapter.notifyDataSetChanged()
        // The risk views are only touched for futures providers; for other types they keep their
        // layout state.
        if (fundInfoModel.isFuturesType) {
            if (portfolio.riskLevel > 0) {
                iv_risk_level.visibility = View.VISIBLE
                tv_risk_level.visibility = View.VISIBLE

                iv_risk_level.setImageLevel(portfolio.riskLevel)

                val resources = requireActivity().resources
                tv_risk_level.text =
                    resources.getTextArray(R.array.risk_level_str)[portfolio.riskLevel - 1]
                // Level 1 uses common_die, level 2 uses common_label_13, and every higher level
                // uses common_zhang.
                @ColorInt val color = when (portfolio.riskLevel) {
                    1 -> resources.getColor(R.color.common_die)
                    2 -> resources.getColor(R.color.common_label_13)
                    else -> resources.getColor(R.color.common_zhang)
                }
                tv_risk_level.setTextColor(color)

            } else {
                iv_risk_level.visibility = View.GONE
                tv_risk_level.visibility = View.GONE
            }
        }
        // The total is written as text with two decimals and digit grouping.
        tv_total_fund.setOriginText(TradeUtils.formatGrouped(portfolio.totalFund, 2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The card-exposure event fires only when the fragment becomes visible, sits inside a
        // parent fragment and the account is IB.
        if (isVisibleToUser) {

            if (parentFragment != null) {
                if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                    if (mainViewModel.secType == SecType.STK) {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_trading_hq_securities_zccard")
                            .withParam("type", "securities")
                            .track()
                    } else {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_trading_hq_futures_zccard")
                            .withParam("type", "securities")
                            .track()
                    }
                }
            }
        }
    }
}
