/*
 * Shows one currency's margin account figures, using the currency named by the "ccy" fragment
 * argument. Once the view exists, it sets the currency icon and label, hides the IPO hold row for
 * any currency other than HKD, and wires two taps: one sends a currency-switch request and one
 * opens a help dialog. It then observes that currency's portfolio from the shared stock portfolio
 * model. Each update rewrites every amount to two decimal places.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import kotlin.math.abs

class AyersMarginCcyPageFragment : BaseFragment() {

    /**
     * The argument is parsed lazily on first use, which is in onActivityCreated. By then the pager
     * adapter has set "ccy", and the !! fails if that argument is absent.
     */
    private val currency by lazy {
        TradeCurrency.valueOf(requireArguments().getString("ccy")!!)
    }

    /**
     * Fetched lazily from the shared account repository. It is the same STK portfolio model that
     * supplies both the currency portfolio and getTotalFund below.
     */
    private val portfolioModel: PortfolioModel by lazy {
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_margin_ccy_info
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only HKD gets the HK branch; every other currency is laid out as USD, with no IPO hold
        // row.
        if (currency == TradeCurrency.HKD) {
            requireView().findViewById<ImageView>(R.id.iv_ccy).setImageResource(R.drawable.ic_margin_ccy_hk)
            requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "港元资产(HKD)"
        } else {
            requireView().findViewById<ImageView>(R.id.iv_ccy).setImageResource(R.drawable.ic_margin_ccy_us)
            requireView().findViewById<AutoFontTextView>(R.id.tv_ccy).text = "美元资产(USD)"
            requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold_title).visibility = View.GONE
            requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold).visibility = View.GONE
        }
        // A tap is tracked with the type of the current page, then it sends request 21 through
        // TradeClient with the opposite currency as "ccy". For example, the HKD page sends the USD
        // type.
        requireView().findViewById<AutoFontTextView>(R.id.tv_exchange).setOnClickListener {
            val type = if (currency == TradeCurrency.HKD) "hk" else "us"
            sensorTrack("click_trading_bz_bzj_myaccount_change") {
                withParam("type", type)
            }

            requireActivity().let {
                TradeClient.sendWithInit(it, 21) {
                    putParam("ccy", if (currency == TradeCurrency.HKD) TradeCurrency.USD.type else TradeCurrency.HKD.type)
                }
            }
        }

        // Opens a dialog with the debt explanation from R.string.ayers_debt_tips. The dialog is
        // 300dp wide, adds 5dp extra line spacing and has no close button, so it is dismissed only
        // through the right-hand action.
        requireView().findViewById<AutoFontTextView>(R.id.tv_debt_title).setOnClickListener {
            CommonDialogBuilder()
                    .setTitle("计息金额")
                    .setContentText(getString(R.string.ayers_debt_tips))
                    .setRightAction("我知道了")
                    .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                    .setSize(DisplayUtils.dip2px(requireActivity(), 300f),
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    .setShowClose(false)
                    .create(requireActivity()).show()
        }

        // The observer is tied to viewLifecycleOwner, so updates stop once the view is destroyed
        // and requireView stays valid inside it. Available cash is not a portfolio field: it is
        // computed by portfolioModel.getTotalFund from the same portfolio.
        portfolioModel.getCurrencyPortfolio(currency).observe(viewLifecycleOwner, Observer<Portfolio> { it ->
            requireView().findViewById<AutoFontTextView>(R.id.tv_total_fund).text = TradeUtils.formatGrouped(it.fund, 2)
            requireView().findViewById<AutoFontTextView>(R.id.tv_market_value).text = TradeUtils.formatGrouped(it.mktVal, 2)
            requireView().findViewById<AutoFontTextView>(R.id.tv_avail_cash).text = TradeUtils.formatGrouped(portfolioModel.getTotalFund(it), 2)
            requireView().findViewById<AutoFontTextView>(R.id.tv_cash_withdraw).text = TradeUtils.formatStringGrouped(it.cashWithdraw, 2)
            // A null ipoHold is shown as 0.00 rather than left blank.
            requireView().findViewById<AutoFontTextView>(R.id.tv_ipo_hold).text = TradeUtils.formatGrouped(it.ipoHold
                    ?: 0.0, 2)
            // Debt is shown only when availAmt is negative, as its magnitude. For example, -1234.5
            // is formatted from 1234.5 to two places, while zero or a positive value shows "0.00".
            requireView().findViewById<AutoFontTextView>(R.id.tv_debt).text = if (it.availAmt < 0) TradeUtils.formatGrouped(abs(it.availAmt), 2) else "0.00"
            // The sign of the net interest is dropped, so a charge and a credit of the same size
            // display the same.
            requireView().findViewById<AutoFontTextView>(R.id.tv_net_int).text = TradeUtils.formatGrouped(abs(it.ccyNetInt), 2)
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
