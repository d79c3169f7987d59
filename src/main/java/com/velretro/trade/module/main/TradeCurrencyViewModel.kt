/*
 * Holds the chosen trade currency and security type as LiveData, starting at HKD and STK;
 * setCurrency writes the security type first, so currency observers already see the matching type.
 */
package com.velretro.trade.module.main

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeCurrency

class TradeCurrencyViewModel : LifecycleViewModel() {

    val currencyLiveData: MutableLiveData<TradeCurrency> = MutableLiveData()
    
    /**
     * The non-null assertion relies on init always seeding a currency.
     */
    val currency: TradeCurrency
        get() = currencyLiveData.value!!

    private var secTypeLiveData: MutableLiveData<SecType> = MutableLiveData()

    fun setCurrency(currency: TradeCurrency, secType: SecType = SecType.STK) {
        secTypeLiveData.value = secType
        currencyLiveData.value = currency
    }

    init {
        currencyLiveData.value = TradeCurrency.HKD
        secTypeLiveData.value = SecType.STK
    }

}
