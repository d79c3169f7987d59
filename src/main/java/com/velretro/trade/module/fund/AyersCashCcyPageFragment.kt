/*
 * Shows one currency's cash figures for the stock portfolio, with the currency taken from the
 * "ccy" fragment argument. On activity creation it sets up two click handlers. It then observes
 * the currency's portfolio LiveData and writes each formatted figure into its text view. For HKD
 * it also observes funds-in-transit data and rewrites the total; for any other currency it hides
 * the in-transit row instead. The portfolio model and account view model are resolved lazily, so
 * they fail only when first used.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import kotlin.math.absoluteValue
import org.jetbrains.anko.imageResource

class AyersCashCcyPageFragment : BaseFragment() {

    private val currency by lazy {
        // Throws if the "ccy" argument is absent or is not the name of a TradeCurrency constant.
        TradeCurrency.valueOf(requireArguments().getString("ccy")!!)
    }

    private val portfolioModel by lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
    }

    private val accViewModel by lazy {
        // The !! makes a failed lookup throw on first access, which happens inside the observers
        // below.
        ViewModelLookup.findFragmentViewModel(this, AyersCashAccViewModel::class.java)!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cash_ccy_info
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AutoFontTextView>(R.id.tv_exchange).setOnClickListener {
            // HKD is tracked as "hk" and every other currency as "us".
            val currencyType = if (currency == TradeCurrency.HKD) {
                "hk"
            } else {
                "us"
            }
            sensorTrack("click_trading_bz_bzj_myaccount_change") {
                withParam("type", currencyType)
            }
            // Sends request 21 carrying the opposite currency's type: an HKD page passes USD, and
            // any other page passes HKD.
            TradeClient.sendWithInit(requireActivity(), 21) {
                putParam("ccy", if (currency == TradeCurrency.HKD) TradeCurrency.USD.type else TradeCurrency.HKD.type)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_debt_title).setOnClickListener {
            CommonDialogBuilder()
                .setTitle("计息金额")
                .setContentText(getString(R.string.ayers_debt_tips))
                .setRightAction("我知道了")
                .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5.0f).toFloat())
                .setSize(DisplayUtils.dip2px(requireActivity(), 300.0f), -1)
                .setShowClose(false)
                .create(requireActivity()).show()
        }

        // Observing with viewLifecycleOwner ties each refresh to the current view, so emissions
        // stop once the view is destroyed.
        portfolioModel.getCurrencyPortfolio(currency).observe(
            viewLifecycleOwner,
            Observer {
                // The total is computed by the account view model rather than read from the
                // portfolio, which lets the HKD branch recompute it when in-transit funds change.
                requireView().findViewById<AutoFontTextView>(R.id.tv_total_fund).text =
                    TradeUtils.formatGrouped(accViewModel.getPortfolioValue(it), 2)

                requireView().findViewById<AutoFontTextView>(R.id.tv_market_value).text =
                    TradeUtils.formatGrouped(it.mktVal, 2)

                requireView().findViewById<AutoFontTextView>(R.id.tv_avail_cash).text =
                    TradeUtils.formatGrouped(
                        portfolioModel.getTotalFund(it),
                        2
                    )

                // Unlike the other fields, cashWithdraw goes through formatStringGrouped.
                requireView().findViewById<AutoFontTextView>(R.id.tv_cash_withdraw).text =
                    TradeUtils.formatStringGrouped(it.cashWithdraw, 2)

                requireView().findViewById<AutoFontTextView>(R.id.tv_cash_on_hold).text =
                    TradeUtils.formatGrouped(it.cashOnHold, 2)

                // Only a negative availAmt counts as debt, shown by its magnitude: -1234.5 is
                // formatted from 1234.5, while 0 or 300 shows "0.00".
                requireView().findViewById<AutoFontTextView>(R.id.tv_debt).text =
                    if (it.availAmt < 0) {
                        TradeUtils.formatGrouped(it.availAmt.absoluteValue, 2)
                    } else {
                        "0.00"
                    }

                // The sign of ccyNetInt is dropped, so positive and negative interest look the
                // same.
                requireView().findViewById<AutoFontTextView>(R.id.tv_net_int).text =
                    TradeUtils.formatGrouped(it.ccyNetInt.absoluteValue, 2)
            }
        )

        if (currency == TradeCurrency.HKD) {
            requireView().findViewById<ImageView>(R.id.iv_ccy).imageResource = R.drawable.ic_margin_ccy_hk
            requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "港元资产(HKD)"

            accViewModel.getFundsInTransitLiveData().observe(
                viewLifecycleOwner,
                Observer {

                    requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold).text =
                        TradeUtils.formatGrouped(accViewModel.getFundsInTransitHkd(), 2)

                    // If the portfolio has not emitted yet, this is skipped and the portfolio
                    // observer sets the total when data arrives.
                    portfolioModel.getCurrencyPortfolio(currency).value?.let {
                        requireView().findViewById<AutoFontTextView>(R.id.tv_total_fund).text =
                            TradeUtils.formatGrouped(accViewModel.getPortfolioValue(it), 2)

                    }


                }
            )
        } else {
            requireView().findViewById<ImageView>(R.id.iv_ccy).imageResource = R.drawable.ic_margin_ccy_us
            requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "美元资产(USD)"

            // Non-HKD pages never observe in-transit funds, so the IPO hold row is hidden rather
            // than left blank.
            requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold_title).visibility =
                View.GONE
            requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold).visibility = View.GONE

        }

    }

    /**
     * Only calls super; both observers end with the view lifecycle, so nothing else is released
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
