/*
 * When a stock is chosen, removes any fragment in single_prod_frag and then ggtFragment itself. It
 * then places a new IndividualFragmentNew for that stock in a container chosen from
 * viewPagerContainer's tag, and records a click event.
 */
package com.mt.trader.app.module.quote.detail

import android.widget.FrameLayout
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.individual.IndividualFragmentNew
import com.mt.trader.app.util.FragmentNavigator
import com.sina.ggt.sensorsdata.SensorsDataHelper

class AhStockListener(
    private val viewPagerContainer: FrameLayout,
    private val ggtFragment: GGTQuotationFragment
) : AhViewFragment.QuoteSelectListener {

    override fun onStockSelected(relationAhStock: Stock) {
        val activity = ggtFragment.activity
        if (activity != null) {
            // Both removals use commitAllowingStateLoss, so they do not throw if the activity has
            // already saved its state.
            activity.supportFragmentManager.findFragmentById(R.id.single_prod_frag)
                ?.let { candidate ->
                    activity.supportFragmentManager.beginTransaction()
                        .remove(candidate)
                        .commitAllowingStateLoss()
                }
            activity.supportFragmentManager.beginTransaction()
                .remove(ggtFragment)
                .commitAllowingStateLoss()
            // The key is flipped from the container's tag: a container tagged
            // GGTQuotationFragment.TAG gets RELATION_FRAGMENT, and any other tag, including null,
            // gets TAG.
            val containerKey = when (viewPagerContainer.tag) {
                GGTQuotationFragment.TAG -> GGTQuotationFragment.RELATION_FRAGMENT
                else -> GGTQuotationFragment.TAG
            }
            FragmentNavigator.replaceFragmentInContainerWithTag(
                activity.supportFragmentManager,
                IndividualFragmentNew.newInstance(relationAhStock),
                containerKey
            )
        }
        // This runs outside the null check, so the click is tracked even when the fragment has no
        // activity and nothing is navigated.
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_stockpage_ah").track()
    }
}
