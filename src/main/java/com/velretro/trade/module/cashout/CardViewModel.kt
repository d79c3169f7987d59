/*
 * Supplies the bank card list to a list screen as a single page and exposes the trade currencies
 * from the current module's config. onPageRequested subscribes to BankCardManager's card LiveData
 * for the view model's owner and passes each emission to addData. onDestory drops that
 * subscription and marks a reload, and onUserVisible then runs it through finishLoading(false).
 * hasCards reads the loaded results.
 */
package com.velretro.trade.module.cashout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.component.currentModule
import com.nortevio.nbframework.extensions.execute
import rx.android.schedulers.AndroidSchedulers

class CardViewModel : ListViewModel<BankCardInfo>() {
    val currencies = MutableLiveData<List<TradeCurrency>>()

    override fun onPageRequested(page: Int) {
        // Any earlier observer for the same owner is removed first, so only one stays until onDestory.
        BankCardManager.getBankCardsLiveData().removeObservers(owner!!)
        BankCardManager.getBankCardsLiveData().observe(owner!!, Observer {
            // A null card list becomes an empty page, so hasCards then returns false.
            addData(it.value2 ?: emptyList(), page)
        })
    }

    override fun getStartPage(): Int {
        return 0
    }

    override fun getPageSize(): Int {
        // With start page 0 and this size, the whole card list arrives as one page.
        return Int.MAX_VALUE
    }

    fun deleteCard(card: BankCardInfo) {
        BankCardManager.deleteCard(card.id!!)
            .observeOn(AndroidSchedulers.mainThread())
            .execute(null) { }
    }

    fun hasCards(): Boolean {
        val value = results.value
        return if (value != null) {
            // The first element of results holds the loaded card list.
            value.first.isNotEmpty()
        } else {
            false
        }
    }

    override fun onCreate() {
        super.onCreate()
        currencies.value = currentModule.getTradeConfig().getTradeCurrencies()
    }

    private var needReload = false

    override fun onDestory() {
        needReload = true
        BankCardManager.getBankCardsLiveData().removeObservers(owner!!)
        super.onDestory()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Because of needReload, the call after onDestory reloads even when the view is reported
        // hidden.
        if (visible || needReload) {
            needReload = false
            finishLoading(false)
        }
    }

}
