/*
 * Shows a margin summary card for the HKD stock portfolio. Each portfolio update fills the amount
 * fields, and the user can expand the card, hide the amounts or open the risk-level page. The eye
 * button does not mask the fields itself: it writes the balance-visible LiveData in the shared
 * FundCardViewModel, and that LiveData's observer masks or restores every amount, so the hide
 * state lives in the view model. A separate observer on the portfolio's time event chooses the
 * first page of the today-change pager. Views are looked up by id on every use, so each call needs
 * the fragment view, from onViewCreated until onDestroyView.
 */
package com.mt.trade.ayers.module.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.ayers.R
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.fund.FundCardViewModel
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.util.TradeUtils.formatGrouped
import com.mt.trade.base.util.TradeUtils.formatSignedValue
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.EncryptTextView
import com.sina.ggt.widget.gridViewPager.BannerIndicator
import com.mt.trade.base.util.DateUtils2

class AyersMarginPageFragment : BaseFragment() {

    /**
     * Resolved on first use from the account repository, which is initialised first if needed; the
     * first use is in onViewCreated.
     */
    private val portfolioModel by lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
    }
    /**
     * The !! makes a missing view model throw on first access, and that access is the observer
     * registration in onViewCreated.
     */
    private val fundCardViewModel by lazy {
        ViewModelLookup.findFragmentViewModel(this, FundCardViewModel::class.java)!! as FundCardViewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_ayers_margin_card
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toggle's selected state is the only record of whether the card is expanded; each
        // click flips it and applies the new state.
        requireView().findViewById<ImageView>(R.id.iv_toggle).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_toggle).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_toggle).isSelected
            applyMarginPanelState(requireView().findViewById<ImageView>(R.id.iv_toggle).isSelected)
        }
        // The card always starts collapsed when the view is created, with the three extra rows
        // gone.
        applyMarginPanelState(false)
        requireView().findViewById<ImageView>(R.id.iv_eye).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_eye).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_eye).isSelected
            // A selected eye means the amounts are hidden, so the value written is the negation.
            // The observer below then sets the selection again and applies the mask.
            fundCardViewModel.getBalanceVisible().value =
                requireView().findViewById<ImageView>(R.id.iv_eye).isSelected.not()
            sensorTrack("click_trading_bz_bzj_eye")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_level).setOnClickListener {
            // Sends request 46 through TradeClient from the host activity, then records the tap.
            TradeClient.send(requireActivity(), 46)
            sensorTrack("click_trading_bz_bzj_risk")
        }
        requireView().findViewById<ViewPager>(R.id.vp_today_change).adapter =
            TodayChangePageAdapter(childFragmentManager)
        // The indicator is bound after the adapter is set, so it sees the pager's pages.
        requireView().findViewById<BannerIndicator>(R.id.banner_indicator).setViewPager(requireView().findViewById(R.id.vp_today_change))

        // Every amount is shown with two decimals. Total available fund comes from the view model,
        // while buying power and portfolio value are computed by the portfolio model from the same
        // emitted portfolio.
        portfolioModel.getCurrencyPortfolio(TradeCurrency.HKD).observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EncryptTextView>(R.id.tv_total_fund)
                .setOriginText(formatGrouped(fundCardViewModel.getTotalAvailableFund(it), 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_market_value)
                .setOriginText(formatGrouped(it.totalMkt, 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_buy_pwr)
                .setOriginText(formatGrouped(portfolioModel.getCashBalance(it, true), 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_amt)
                .setOriginText(formatGrouped(portfolioModel.getPortfolioValue(it), 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_used_pp)
                .setOriginText(formatGrouped(it.usedPp, 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_mortage)
                .setOriginText(formatGrouped(it.totalMarginValue, 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_change)
                .setOriginText(formatSignedValue(it.totalHoldChangeVal, 2))
            val textColor = QuoteDisplayHelper.getPriceColorFloat(requireActivity(), it.totalHoldChangeVal.toFloat())
            // The change is coloured by its sign unless its shown text is exactly 0.00, which is
            // drawn in light gray.
            requireView().findViewById<EncryptTextView>(R.id.tv_change)
                .setTextColor(
                    if (requireView().findViewById<EncryptTextView>(R.id.tv_change).getRealText() != "0.00") textColor else requireActivity().resources.getColor(
                        R.color.common_txt_light_gray
                    )
                )
            // riskLevel is used 1-based, so level 1 reads index 0 of both the name and colour
            // arrays. A level of 0, or one above the array size, would index outside the array.
            requireView().findViewById<TextView>(R.id.tv_level).text =
                resources.getStringArray(R.array.ayers_risk_level)[it.riskLevel - 1]
            val levelColors = resources.obtainTypedArray(R.array.risk_level_array)
            requireView().findViewById<TextView>(R.id.tv_level).setTextColor(
                levelColors.getColor(it.riskLevel - 1, 0)
            )
            // The TypedArray is recycled once the single colour has been read.
            levelColors.recycle()
            // The drawable level takes riskLevel unshifted, unlike the array lookups above.
            requireView().findViewById<ImageView>(R.id.iv_level).setImageLevel(it.riskLevel)
            requireView().findViewById<EncryptTextView>(R.id.tv_ipo_cash_on_hold)
                .setOriginText(formatGrouped(it.ipoHold ?: 0.0, 2))
            requireView().findViewById<EncryptTextView>(R.id.tv_margin_call)
                .setOriginText(formatGrouped(it.marginCall, 2))
        })

        // Show the first page between 08:00 and 18:00 of the server day, otherwise the second; only once
        portfolioModel.timeEvent.observe(viewLifecycleOwner, Observer {
            val date = DateUtils2.formatMillis(it, "yyyy-MM-dd")
            // For example, an event at 17:30 falls inside the window and selects page 0, while one
            // at 19:00 selects page 1.
            val inRange1 = DateUtils2.isBetween(date + " 08:00:00", date + " 18:00:00", it)
            if (inRange1) {
                requireView().findViewById<ViewPager>(R.id.vp_today_change).currentItem = 0
            } else {
                requireView().findViewById<ViewPager>(R.id.vp_today_change).currentItem = 1
            }
            portfolioModel.timeEvent.removeObservers(viewLifecycleOwner)
        })

        // LiveData also delivers its current value when the observer is registered, so a recreated
        // view gets the current mask state straight away.
        fundCardViewModel.getBalanceVisible().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ImageView>(R.id.iv_eye).isSelected = !it
            applyAmountMask(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Changes the root view's height together with the three extra rows: 241dp with the rows shown
     * when expanded, 199dp with them gone when collapsed.
     */
    private fun applyMarginPanelState(expanded: Boolean) {
        if (expanded) {
            val targetHeight = DisplayUtils.dip2px(requireActivity(), 241f)
            requireView().layoutParams.height = targetHeight
            requireView().findViewById<LinearLayout>(R.id.ll_mortage).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_change).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_margin_call).visibility =
                View.VISIBLE
        } else {
            val targetHeight = DisplayUtils.dip2px(requireActivity(), 199f)
            requireView().layoutParams.height = targetHeight
            requireView().findViewById<LinearLayout>(R.id.ll_mortage).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_change).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_margin_call).visibility =
                View.GONE
        }
    }


    /**
     * Restores or masks all nine amount fields. Any new amount field set in the portfolio observer
     * has to be added to both branches so it follows the eye state.
     */
    private fun applyAmountMask(visible: Boolean) {
        if (visible) {
            requireView().findViewById<EncryptTextView>(R.id.tv_total_fund).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_market_value).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_buy_pwr).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_amt).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_used_pp).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_mortage).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_change).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_ipo_cash_on_hold).recover()
            requireView().findViewById<EncryptTextView>(R.id.tv_margin_call).recover()
        } else {
            requireView().findViewById<EncryptTextView>(R.id.tv_total_fund).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_market_value).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_buy_pwr).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_amt).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_used_pp).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_mortage).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_change).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_ipo_cash_on_hold).encryptContent()
            requireView().findViewById<EncryptTextView>(R.id.tv_margin_call).encryptContent()
        }
    }
}
