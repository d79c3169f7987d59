/*
 * Shows the result after a successful IPO subscription and, when the fragment is destroyed,
 * optionally adds the stock to the watchlist. onViewCreated builds a Stock from the "ipo" argument
 * and wires the back button and a checkbox. The checkbox writes addOptional, which onDestroy later
 * reads together with the stock. Both services are looked up by ARouter path and used only if they
 * resolve to the expected interface and an activity is still attached.
 */
package com.velretro.trade.module.ipo

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.Ipo
import com.velretro.trade.R
import com.soltetec.superstar.routerService.AppOptionalService
import com.soltetec.superstar.routerService.AppRouterService
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper
import kotlinx.android.synthetic.main.ipo_buy_success_fragment.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IpoBuySuccessFragment : BaseVMFragment<LifecycleViewModel>() {

  /**
   * Filled in onViewCreated, with the market fixed to HKSE and the exchange, name and symbol
   * copied from the IPO.
   */
  private val stock: Stock = Stock()
  /**
   * Starts true, so the stock is added unless the checkbox reports an unchecked change.
   */
  private var addOptional: Boolean = true

  override fun getLayoutResId(): Int {
    return R.layout.ipo_buy_success_fragment
  }

  // Adds the stock to the watchlist unless the box was unchecked, then opens the IPO tab
  override fun onDestroy() {
    val activity = activity
    if (addOptional) {
      val service = ARouter.getInstance().build("/appModule/service/optionalService").navigation()
      if (service is AppOptionalService && activity != null) {
        service.addOptionalStock(stock, activity)
      }
    }
    val appService = ARouter.getInstance().build("/appModule/service/appService").navigation()
    if (appService is AppRouterService && activity != null) {
      appService.jumpToIpoTab(activity)
    }
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Throws if the "ipo" argument is missing or of another type.
    val ipo = requireArguments()["ipo"] as Ipo
    stock.market = "HKSE"
    stock.exchange = ipo.exchangeCode
    stock.name = ipo.name
    stock.symbol = ipo.productCode

    tv_back.onClick {
      SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_result_return").track()
      activity?.finish()
    }

    cb.setOnCheckedChangeListener { button, isChecked ->
      addOptional = isChecked
      // Only unchecking is tracked as a named event, while the auto-track click call runs for both
      // states.
      if (!isChecked) {
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOrg_result_check").track()
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
