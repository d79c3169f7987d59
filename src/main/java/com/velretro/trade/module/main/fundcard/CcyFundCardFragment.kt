/*
 * Shows the fund figures for one currency. The currency code comes from the "ccy" argument and
 * falls back to HKD when the argument is absent. The main view model's security type picks both
 * the portfolio model and the fund info provider. Each emission of that currency's portfolio
 * LiveData fills the total, today's change and risk level views, and refreshes a three-column
 * detail grid. FundCardViewModel's balance-visible flag drives masking: the eye button writes the
 * flag, and its observer masks or restores the top numbers and the grid.
 */
package com.velretro.trade.module.main.fundcard

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.module.main.TradeMainViewModel
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import kotlinx.android.synthetic.main.layout_total_fund_card.*

/**
 * 单币种资金卡片：按 [TradeMainViewModel.secType] 取得 [PortfolioModel]，再按币种订阅 Portfolio，
 * 把合计资金 / 今日盈亏 / 风险等级等数字与下方资金明细绑到界面上。
 */
class CcyFundCardFragment : BaseFragment() {

    // Built from requireActivity() and the synthetic rv view, so it is first touched in
    // onViewCreated, after the view exists.
    private val fundAdapter: TradeFundInfoAdapter by lazy {
        TradeFundInfoAdapter(requireActivity(), rv)
    }

    private val mainViewModel: TradeMainViewModel by lazy {
        ViewModelLookup.findFragmentViewModel(
            this, TradeMainViewModel::class.java
        )!!
    }

    // onActivityCreated passes this string to TradeCurrency.valueOf, so it must equal an enum
    // constant name or that call throws IllegalArgumentException.
    private val currencyType: String by lazy {arguments?.getString("ccy") ?: TradeCurrency.HKD.type}
    private val portfolioModel: PortfolioModel by lazy {
        // Looked up by the secType name, so stock and futures cards read different portfolio
        // models.
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(mainViewModel.secType.name)
    }

    private val portfolioCardHelper: BaseFundInfoProvider by lazy {
        // Supplies the grid's topItems and the isFuturesType and isStockType flags that
        // bindPortfolio branches on.
        FundInfoProviderFactory.create(requireActivity(), mainViewModel.secType)
    }

    private val fundCardViewModel: FundCardViewModel by lazy {
        // Holds the balance-visible flag, which the eye click writes and onActivityCreated
        // observes.
        ViewModelLookup.findFragmentViewModel(
            this, FundCardViewModel::class.java
        )!!
    }

    /** 点击资金明细任一项：弹出对应字段标题和说明。 */
    private fun showInfoDialog(item: TradeFundInfoItem) {
        CommonDialogBuilder().setTitle(item.field.title).setContentText(requireActivity().getString(item.infoResId))
            .setLeftAction("我知道了").setShowAction(false).setShowClose(false).create(requireActivity()).show()
    }

    /**
     * 切换眼睛图标的选中状态，并同步加密或恢复资金数字
     * [visible] true:数字以 * 号加密显示，false:恢复原文
     */
    private fun applyEyeState(visible: Boolean) {
        // Here true means masked, because the observer passes the negation of the balance-visible
        // flag.
        val tab = iv_eye
        // The click handler reads this selected state back. Selected therefore means masked: a tap
        // when selected sends visible=true, the observer calls applyEyeState(false), and the
        // numbers are restored.
        tab.isSelected = visible
        if (visible) {
            tv_total_fund.encryptContent()
            tv_today_change.encryptContent()
            tv_today_percent.encryptContent()
        } else {
            tv_total_fund.recover()
            tv_today_change.recover()
            tv_today_percent.recover()
        }
        // Hands the same masked state to the detail grid adapter.
        fundAdapter.encrypted = visible
    }

    /** 点击眼睛按钮的神策埋点上报 */
    private fun trackEyeClick() {
        // IB accounts send a separate event for stocks and for other types. The type is
        // "hksecurities" for the HKD card and "ussecurities" for any other currency. Other account
        // types send one event with no parameters.
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
            if (mainViewModel.secType == SecType.STK) {
                val type =
                    if (currencyType == TradeCurrency.HKD.type) "hksecurities" else "ussecurities"
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_hq_securities_eye")
                    .withParam("type", type)
                    .track()
            } else {
                val type =
                    if (currencyType == TradeCurrency.HKD.type) "hksecurities" else "ussecurities"
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_trading_hq_futures_eye")
                    .withParam("type", type)
                    .track()
            }
        } else {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_trading_bz_eye")
                .track()
        }
    }

    /** 绑定指定币种的 Portfolio 到所有顶部资金字段 Views */
    private fun bindPortfolio(it: Portfolio) {
        // 同步 Portfolio 给资金信息提供者
        portfolioCardHelper.bindTopStats(it)
        // 刷新下方资金明细列表
        fundAdapter.notifyDataSetChanged()
        // 期货类型才显示风险等级
        if (portfolioCardHelper.isFuturesType) {
            /** 风险等级字段绑定文案 */
            if (it.riskLevel > 0) {
                // Reached only for futures providers with a positive level; a level of zero or
                // below hides both views.
                iv_risk_level.visibility = View.VISIBLE
                tv_risk_level.visibility = View.VISIBLE
                // Passes the risk level to the image as its drawable level.
                iv_risk_level.setImageLevel(it.riskLevel)
                val res = requireActivity().resources
                tv_risk_level.text =
                    res.getTextArray(R.array.risk_level_str)[it.riskLevel - 1]
                // Level 1 uses common_die, level 2 uses common_label_13, and level 3 or higher
                // uses common_zhang.
                val colorId: Int = when (it.riskLevel) {
                    1 -> {
                        res.getColor(R.color.common_die)
                    }
                    2 -> {
                        res.getColor(R.color.common_label_13)
                    }
                    else -> {
                        res.getColor(R.color.common_zhang)
                    }
                }
                tv_risk_level.setTextColor(colorId)
            } else {
                iv_risk_level.visibility = View.GONE
                tv_risk_level.visibility = View.GONE
            }
        }
        // Formats the total with digit grouping and two decimals.
        tv_total_fund.setOriginText(TradeUtils.formatGrouped(it.fund, 2))
        // Shows the today's-change row only for stock providers; otherwise all three views are
        // hidden.
        if (portfolioCardHelper.isStockType) {
            tv_title_today.visibility = View.VISIBLE
            tv_today_change.visibility = View.VISIBLE
            tv_today_percent.visibility = View.VISIBLE

            // The colour follows the sign of the change converted to float.
            var color = QuoteDisplayHelper.getPriceColorFloat(
                requireActivity(), it.todayChangeValue.toFloat()
            )
            // An exact zero change overrides that colour with light gray.
            if (it.todayChangeValue == 0.0) {
                color = requireActivity().resources.getColor(R.color.td_txt_light_gray)
            }
            tv_today_change.setOriginText(
                TradeUtils.formatSignedValue(it.todayChangeValue, 2))
            tv_today_change.setTextColor(color)

            // An invalid percent shows "- -" in gray; a valid one takes the same colour as the
            // change value so both match.
            if (!it.todayChangePercentValid) {
                tv_today_percent.setOriginText("- -")
                tv_today_percent.setTextColor(
                    requireActivity().resources.getColor(R.color.td_txt_light_gray)
                )
            } else {
                tv_today_percent.setOriginText(
                    TradeUtils.formatSignedPercent(it.todayChangePercent, 2)
                )
                tv_today_percent.setTextColor(color)
            }
        } else {
            tv_title_today.visibility = View.GONE
            tv_today_change.visibility = View.GONE
            tv_today_percent.visibility = View.GONE
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_total_fund_card
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // LiveData 的 监听订阅
        portfolioModel.getCurrencyPortfolio(TradeCurrency.valueOf(currencyType))
            .observe(viewLifecycleOwner, Observer {
                // Runs on every portfolio emission while the view is alive, because the observer
                // is tied to viewLifecycleOwner.
                bindPortfolio(it)
            })

        /** 资金可见性的监听订阅 */
        fundCardViewModel.getBalanceVisible().observe(viewLifecycleOwner, Observer {
            // Negates the flag, since applyEyeState takes "masked" rather than "visible".
            applyEyeState(!it)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv.layoutManager = GridLayoutManager(view.context, 3)
        rv.adapter = fundAdapter.apply {
            // A tap on any grid cell opens showInfoDialog for that item.
            itemClickListener = this@CcyFundCardFragment::showInfoDialog
        }
        // The item list is set once from the provider; later portfolio updates only call
        // notifyDataSetChanged on it.
        fundAdapter.setNewData(portfolioCardHelper.topItems)

        iv_eye.setOnClickListener {
            trackEyeClick()
            // Runs after tracking. Writing the current selected (masked) state as the new visible
            // flag flips visibility on each tap.
            fundCardViewModel.setBalanceVisible(it.isSelected)
        }

        // Picks "美元资产" for USD and "港元资产" for any other currency, then appends two spaces and the
        // code, for example "港元资产  HKD".
        tv_total_fund_title.text =
            (if (currencyType == TradeCurrency.USD.type) "美元资产  " else "港元资产  ").plus(
                currencyType
            )
        tv_title_today.setOnClickListener {
            CommonDialogBuilder()
                .setTitle("今日盈亏")
                .setLayoutId(R.layout.trade_dark_dialog_layout)
                .setContentText(
                    requireActivity().getString(
                        currentProvider.getFieldIndex(
                            PortfolioField.TODAY_CHANGE
                        )
                    )
                )
                .setTextSize(16F)
                .setLeftAction("我知道了")
                .setLeftColor(resources.getColor(R.color.dlg_action_color))
                .setShowAction(false)
                .setLineExtra(DisplayUtils.dip2px(requireActivity(), 6f).toFloat())
                .setSize(
                    DisplayUtils.dip2px(requireActivity(), 300f),
                    DisplayUtils.dip2px(requireActivity(), 313f)
                )
                .setShowClose(false)
                .setMargins(
                    top = DisplayUtils.dip2px(requireActivity(), 22f)
                )
                .create(requireActivity())
                .show()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 可见时上报资金卡片埋点
        if (isVisibleToUser) {
            // Sends no event while the fragment has no parent fragment.
            if (parentFragment == null) return
            // Only IB accounts report card visibility; the event name depends on secType and uses
            // the same currency type parameter as the eye click.
            if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.IB) {
                val type =
                    if (currencyType == TradeCurrency.HKD.type) "hksecurities" else "ussecurities"
                if (mainViewModel.secType == SecType.STK) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_hq_securities_zccard")
                        .withParam("type", type)
                        .track()
                } else {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_hq_futures_zccard")
                        .withParam("type", type)
                        .track()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
