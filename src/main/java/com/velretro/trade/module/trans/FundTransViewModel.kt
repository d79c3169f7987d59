/*
 * Holds one transfer form in a single mutable FundTransStat and publishes it through LiveData.
 * onCreate must run first: it creates the stat from FundTrans.STK to FundTrans.FUT in USD and
 * keeps its cash totals current, and every other method reads that lateinit field. Input,
 * direction and currency changes edit the stat, checkAmount validates it, and submit sends it to
 * the repository, with the outcome reported through one-shot LiveData.
 */
package com.velretro.trade.module.trans

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.component.currentPortfolio
import com.mt.trade.base.data.entity.FundTrans
import com.mt.trade.base.data.entity.FundTransStat
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.util.TradeUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FundTransViewModel : LifecycleViewModel() {

    /**
     * After each change the same stat instance is published again, so observers always hold the
     * live object and never a copy.
     */
    val statLiveData = MutableLiveData<FundTransStat>()
    val canSubmitLiveData = MutableLiveData<Boolean>()
    val checkedStatLiveData = MutableLiveData<FundTransStat>()
    val toastLiveData: SingleLiveData<String> = SingleLiveData();
    val submitSuccessLiveData = SingleLiveData<Boolean>()

    private lateinit var stat: FundTransStat;

    private fun validateAmount(): Boolean {
        // An amount equal to the maximum passes. With a maximum of 100, an amount of 100.01 fails
        // and posts a toast.
        val success = stat.maxTransCash >= stat.amount;
        if (!success) {
            toastLiveData.value = "金额不能大于最大可转"
        }
        return success;
    }

    fun changeCurrency(ccy: TradeCurrency) {
        if (ccy != stat.ccy) {
            stat.changeCCy(ccy)
            statLiveData.value = stat
        }
    }

    fun submit() {
        val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
        val observable = repository.fundTrans(stat)

        val owner = owner
        val holder = CallbackHolder<IBResult<Any>>()
        holder.onSuccess = {
            if (it.isSuccess())
                submitSuccessLiveData.value = true
            else
                toastLiveData.value = it.message ?: "提交失败"
        }
        holder.onError = {
            toastLiveData.value = "网络错误"
        }

        val sub = if (holder.isHandled) observable.subscribeOn(Schedulers.io()) else observable
        // observeOn is applied on top of the subscribeOn result
        val sub2 = if (holder.isEnabled) sub.observeOn(AndroidSchedulers.mainThread()) else sub
        val subscriber = sub2.subscribe(FundTransSubscriber(holder))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscriber, "fundTrans")
        }
    }

    fun fillMaxAmount(): Double {
        // With no positive maximum, the amount and the submit flag are left unchanged, but the
        // maximum is still returned.
        if (stat.maxTransCash > 0) {
            stat.amount = stat.maxTransCash
            canSubmitLiveData.value = true
        }
        return stat.maxTransCash
    }

    fun checkAmount() {
        if (validateAmount()) {
            checkedStatLiveData.value = stat
        }
    }

    fun switchDirection() {
        stat.switch()
        statLiveData.value = stat
    }


    override fun onDestory() {
        super.onDestory()
    }

    override fun onCleared() {
        super.onCleared()
    }

    override fun onCreate() {
        super.onCreate()
        stat = FundTransStat(FundTrans.STK, FundTrans.FUT, TradeCurrency.USD)
        statLiveData.value = stat
        currentPortfolio.getTotalCcyCashLiveData()
                .observe(owner!!, Observer {
                    stat.updateTotalCash(it)
                    statLiveData.value = stat
                })
    }

    fun onAmountInput(content: String?) {
        val amount = TradeUtils.toDoubleOrDefault(content, 0.0)
        // When the text gives no positive number, submit is disabled, but the amount is still
        // stored for a later checkAmount or submit.
        canSubmitLiveData.value = amount > 0
        stat.amount = amount
    }
}
