/*
 * Shows a compact holding summary for the stock passed in the "stock" argument: quantity, a signed
 * holding value and the average cost. The root view starts hidden and is only shown or hidden by
 * hasHoldingLiveData. Each time the fragment becomes visible to the user, it asks
 * SingleProdViewModel to load the stock and then observes both of its LiveData with
 * viewLifecycleOwner. Tapping the summary calls AppNavigator.callService.
 */
package com.velretro.trade.module.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import kotlinx.android.synthetic.main.layout_quote_hold_pro.*
import kotlin.math.absoluteValue

class SingleProdFragment : BaseVMFragment<SingleProdViewModel>() {


    override fun getLayoutResId(): Int {
        return R.layout.layout_quote_hold_pro
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until hasHoldingLiveData reports a holding, so an empty row never flashes
        // on screen.
        view.visibility = View.GONE
        view.setOnClickListener {
            AppNavigator.callService(requireActivity())
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            // Runs on every visibility change, reloading the stock and registering fresh observers
            // each time.
            bindHoldProduct()
        }
    }

    private fun bindHoldProduct() {
        val stock = arguments?.getParcelable<Stock>("stock")
        if (stock != null) {
            viewModel?.loadStock(stock)
            val onChanged = Observer<HoldProduct> {
                // For futures, the sign of qty is shown by the icon because the text shows only
                // the magnitude. For example, qty -3 displays "3" with ic_kong, while a positive
                // qty uses ic_duo.
                if (it.stock?.isFuExchange == true) {
                    //期货
                    val iconRes =
                        if (it.qty > 0) R.mipmap.ic_duo else R.mipmap.ic_kong
                    val drawable = resources.getDrawable(iconRes)
                    // setCompoundDrawables draws using the bounds already set on the drawable, so
                    // without this the icon would not appear.
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    tv_qty.setCompoundDrawables(drawable, null, null, null)
                }
                tv_qty.text =
                    it.qty.absoluteValue.toString()

                // An average cost of exactly 0.0 is treated as no data, and both fields show the
                // dash placeholder.
                if (it.avgCostVal == 0.0) {
                    tv_change_price.text = "- -"
                    tv_amount.text = "- -"
                } else {
                    // The average cost uses the stock's own decimalDigits, while the signed hold
                    // value is fixed at 2 decimals. Its colour follows changePercent, not the sign
                    // of hold.
                    val digits = it.stock!!.decimalDigits
                    tv_change_price.text =
                        NumberFormatter.formatSigned(it.hold, 2)
                    tv_change_price
                        .setTextColor(
                            QuoteDisplayHelper.getChangeColor(
                                requireActivity(),
                                it.changePercent
                            )
                        )
                    tv_amount.text =
                        NumberFormatter.formatThousands(it.avgCostVal, digits)
                }
            }

            // The !! throws when viewModel is null; the exception is only printed, so the quantity
            // and price fields stay unbound.
            try {
                viewModel?.holdProductLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(onChanged))
            } catch (e: Throwable) {
                e.printStackTrace()
            }


            val visibilityObserver = Observer<Boolean> {
                // view is non-null here because the observer is tied to viewLifecycleOwner and is
                // removed when the view is destroyed.
                view!!.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            try {
                viewModel?.hasHoldingLiveData!!.observe(
                    viewLifecycleOwner,
                    SafeObserverWrapper.wrap(visibilityObserver)
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


}
