/*
 * No-argument function object that sends a click_addcard_Popup_bank analytics event when invoked.
 * It sends the event only while the current trade account type is AYERS; for every other type it
 * does nothing.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.sensorsdata.SensorsDataHelper

internal object BankPopupTracker : () -> Unit {
    override fun invoke() = trackPopup()

    private fun trackPopup() {
        if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_addcard_Popup_bank").track()
        }
    }
}
