/*
 * Shows a margin account's totals on one page and keeps them in step with the shared
 * AyersMarginAccViewModel. When the activity is created, it builds a currency selector from the
 * account type's currencies and wires taps on two titles: one opens a dialog, the other sends a
 * TradeClient request. It then selects the fund card's currency and starts observing the view
 * model. After that, the view model's fund, portfolio and rate LiveData each refill their own text
 * views. Picking a currency goes through selectCurrency, which tells the view model to switch. All
 * view lookups go through a per-id cache that onDestroyView empties.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.mt.trade.ayers.R as AyersR
import com.mt.trade.base.component.currentAccountType
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.module.main.fundcard.BaseFundInfoProvider
import com.velretro.trade.module.main.fundcard.CurrencySelectorFactory
import com.velretro.trade.module.main.fundcard.FundInfoProviderFactory
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.EncryptTextView
import com.sina.ggt.widget.GroupSelectorView
import org.jetbrains.anko.textColor
import kotlin.math.abs

class AyersMarginTotalPageFragment : BaseFragment() {

    /**
     * Must be assigned before setupCurrencySelector runs, because that method reads it to find the
     * initially selected index; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var currency: TradeCurrency
    private val currencies = currentAccountType.currencies

    private val fundCard: BaseFundInfoProvider by lazy {
        FundInfoProviderFactory.create(requireActivity(), SecType.STK)
    }

    private val accViewModel: AyersMarginAccViewModel by lazy {
        // If the lookup returns null, the first access throws NullPointerException.
        ViewModelLookup.findFragmentViewModel(this, AyersMarginAccViewModel::class.java)!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ayers_margin_total_page
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        currency = fundCard.getCurrency()
        // Each label is title, then an estimate marker for every currency except the account's
        // base currency, then type, so only the base currency appears without the marker.
        val selectItems = currencies.map {
            GroupSelectorView.SelectItem(
                "${it.title}${if (it == currentAccountType.baseCcy) "" else "(预估)"}${it.type}",
                it
            )
        }
        setupCurrencySelector(selectItems)

        // Tapping the max margin title shows a two-button dialog; only the right action does
        // anything, calling AppNavigator.callHkService.
        findChildView<AutoFontTextView>(R.id.tv_max_margin_title)!!.setOnClickListener {
            CommonDialogBuilder()
                .setTitle("提示")
                .setContentText(getString(R.string.ayers_upgrade_max_margin))
                .setLeftAction("取消")
                .setRightAction("立即申请")
                .setRightActionClick({
                    AppNavigator.callHkService(requireActivity())
                })
                .setLineExtra(DisplayUtils.dip2px(requireActivity(), 5f).toFloat())
                .setSize(DisplayUtils.dip2px(requireActivity(), 300f), -1)
                .setShowClose(false)
                .create(requireActivity())
                .show()
        }

        findChildView<AutoFontTextView>(R.id.tv_risk_title)!!.setOnClickListener {
            TradeClient.send(requireActivity(), 46)
        }

        // Shows dashes in both rate slots until rateLiveData delivers real values.
        findChildView<AutoFontTextView>(R.id.tv_bottom_tips)!!.text =
            getString(R.string.ayers_acc_info_tips, "- -", "- -")

        // Runs after the selector is built and before the observers attach, so the view model
        // already knows the currency when observation starts.
        selectCurrency(currency)
        observeViewModel()
    }

    private fun observeViewModel() {
        accViewModel.fundLiveData.observe(viewLifecycleOwner, Observer {
            findChildView<AutoFontTextView>(R.id.tv_total_fund)!!.text =
                TradeUtils.formatGrouped(it, 2)
        })

        accViewModel.portfolioLiveData.observe(viewLifecycleOwner, Observer {
            findChildView<AutoFontTextView>(R.id.tv_market_value)!!.text =
                TradeUtils.formatGrouped(it.totalMkt, 2)
            findChildView<AutoFontTextView>(R.id.tv_hold_change)!!.text =
                TradeUtils.formatGrouped(it.totalHoldChangeVal, 2)

            // Available cash and buying power are computed by the view model's portfolioModel from
            // the same portfolio object rather than read straight from its fields.
            findChildView<AutoFontTextView>(R.id.tv_avail_cash)!!.text =
                TradeUtils.formatGrouped(
                    accViewModel.portfolioModel.getPortfolioValue(it),
                    2
                )

            findChildView<AutoFontTextView>(R.id.tv_buy_pwr)!!.text =
                TradeUtils.formatGrouped(accViewModel.portfolioModel.getCashBalance(it, true), 2)
            findChildView<AutoFontTextView>(R.id.tv_used_pwr)!!.text =
                TradeUtils.formatGrouped(it.usedPp, 2)
            findChildView<AutoFontTextView>(R.id.tv_ipo_hold)!!.text =
                TradeUtils.formatGrouped(it.ipoHold ?: 0.0, 2)
            findChildView<AutoFontTextView>(R.id.tv_margin_value)!!.text =
                TradeUtils.formatGrouped(it.totalMarginValue, 2)
            // Debt is shown only when total cash is negative. For example, totalCash -1200 shows
            // 1200 formatted, while totalCash 300 shows "0.00".
            findChildView<AutoFontTextView>(R.id.tv_debt)!!.text =
                if (it.totalCash >= 0) "0.00" else TradeUtils.formatGrouped(abs(it.totalCash), 2)
            findChildView<AutoFontTextView>(R.id.tv_max_margin)!!.text =
                TradeUtils.formatGrouped(it.loanLimit, 2)
            // riskLevel is 1-based here: level 1 maps to array index 0. A value outside 1 to array
            // size throws ArrayIndexOutOfBoundsException.
            findChildView<EncryptTextView>(R.id.tv_level)!!.text =
                resources.getStringArray(AyersR.array.ayers_risk_level)[it.riskLevel - 1]
            // The TypedArray is recycled in finally so it is released even if getColor fails;
            // color 0 is the fallback when the entry has no color.
            val levelColors = resources.obtainTypedArray(AyersR.array.risk_level_array)
            try {
                findChildView<EncryptTextView>(R.id.tv_level)!!.textColor =
                    levelColors.getColor(it.riskLevel - 1, 0)
            } finally {
                levelColors.recycle()
            }
            // The image uses the raw riskLevel as its drawable level, unlike the text and color
            // lookups above, which subtract one.
            findChildView<ImageView>(R.id.iv_level)!!.setImageLevel(it.riskLevel)
            findChildView<AutoFontTextView>(R.id.tv_charge)!!.text =
                TradeUtils.formatGrouped(abs(it.netInt), 2)
            var textColor = QuoteDisplayHelper.getPriceColorFloat(
                requireActivity(),
                it.totalHoldChangeVal.toFloat()
            )
            // Compares the already formatted text, so a change that rounds to zero at two
            // decimals, such as 0.004, is shown gray instead of in a rise or fall color.
            if (findChildView<AutoFontTextView>(R.id.tv_hold_change)!!.text == "0.00") {
                textColor = requireActivity().resources.getColor(AyersR.color.common_txt_light_gray)
            }
            findChildView<AutoFontTextView>(R.id.tv_hold_change)!!.setTextColor(textColor)
        })

        accViewModel.rateLiveData.observe(viewLifecycleOwner, Observer {
            // Both exchange rates are shown to four decimals, unlike the two used for amounts.
            val usd = TradeUtils.formatStringGrouped(it.usdhkd, 4)
            val cny = TradeUtils.formatStringGrouped(it.cnyhkd, 4)
            findChildView<AutoFontTextView>(R.id.tv_bottom_tips)!!.text =
                getString(R.string.ayers_acc_info_tips, usd, cny)
        })
    }

    private fun setupCurrencySelector(items: List<GroupSelectorView.SelectItem>) {
        findChildView<LinearLayout>(R.id.currency_selector)!!.visibility = View.VISIBLE
        // The initial index is the current currency's position in currencies; indexOf yields -1 if
        // it is absent.
        val selectorGroup =
            GroupSelectorView.SelectItemGroup(items, currencies.indexOf(currency))
        val selectorParams = CurrencySelectorFactory.createSelectorParams(requireActivity())
        selectorParams.arrowImageResources = arrayOf(R.drawable.td_arrow_down, R.drawable.td_arrow_up)
        selectorParams.showListener = SelectIconListener(selectorGroup)
        selectorGroup.attachView(findChildView<LinearLayout>(R.id.currency_selector)!!, selectorParams)
        // Relies on every item's data being the TradeCurrency set in onActivityCreated; any other
        // type would fail the cast.
        selectorGroup.selectChangeListener = { _, item ->
            selectCurrency(item.data as TradeCurrency)
        }
    }

    private fun selectCurrency(currency: TradeCurrency) {
        accViewModel.switchCurrency(currency)
        this.currency = currency
    }

    /**
     * Flips the selector's arrow icon while its list is shown and back when it is dismissed.
     */
    class SelectIconListener(private val group: GroupSelectorView.SelectItemGroup) :
        GroupSelectorView.ShowListener {
        override fun show() {
            group.setIvSelectIcon(true)
        }

        override fun dismiss() {
            group.setIvSelectIcon(false)
        }
    }

    /**
     * Keyed by view id; it holds references into the current view hierarchy only.
     */
    private val viewCache = hashMapOf<Int, View?>()
    override fun clearCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache after the view is destroyed, so a recreated view is looked up fresh
        // instead of returning detached views.
        clearCache()
    }

    /**
     * Looks up a child of the fragment's root view and caches it by id.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildView(resId: Int): T? {
        // getOrPut treats a stored null like a missing key, so an id that resolved to null, for
        // example before the view exists, is looked up again on the next call.
        return viewCache.getOrPut(resId) {
            val child = view?.findViewById<T>(resId)
            child
        } as T?
    }
}
