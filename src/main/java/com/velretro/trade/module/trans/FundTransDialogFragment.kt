/*
 * Shows a confirmation dialog for a fund transfer. It reads a FundTransStat from the "stat"
 * argument and displays the source account, the target account and the amount with its currency.
 * Clicks on the right button become a throttled Observable consumed by ResultSubscriber. A click
 * that gets through dismisses the dialog and then calls onDismissCallback. The left button only
 * dismisses, without the callback.
 */
package com.velretro.trade.module.trans

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.FundTransStat
import com.velretro.trade.R
import kotlinx.android.synthetic.main.layout_fund_trans_confirm_dlg.*
import kotlinx.android.synthetic.main.layout_fund_trans_confirm_dlg.view.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import rx.schedulers.Schedulers

class FundTransDialogFragment : DialogFragment() {

    var onDismissCallback: (() -> Unit)? = null
    private lateinit var stat: FundTransStat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws when there are no arguments or no "stat" entry, so the fragment must be
        // created with that argument.
        stat = arguments?.getSerializable("stat") as FundTransStat
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_fund_trans_confirm_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first click in each 2000 ms window passes: clicks at 0, 1500 and 2100 ms emit
        // at 0 and 2100. Subscribing on the main thread keeps ClickOnSubscribe's
        // setOnClickListener call on the UI thread, and unsubscribing removes the listener again.
        val observable = Observable.create(ClickOnSubscribe(requireView().common_dialog_right_action))
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnUnsubscribe(ClearClickListenerAction(requireView().common_dialog_right_action))
        val callbacks = ResultCallbacks<Any>()
        callbacks.success = { // 用户确认按钮
            dismissAllowingStateLoss()
            onDismissCallback?.invoke()
        }
        // An outer subscribeOn(io) does not move the subscription off the main thread, because the
        // subscribeOn nearest the source decides where ClickOnSubscribe runs.
        var target = if (callbacks.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (callbacks.observeOnMain) {
            target = target.observeOn(AndroidSchedulers.mainThread())
        }
        target.subscribe(ResultSubscriber(callbacks))
        requireView().common_dialog_left_action.setOnClickListener { // 用户点击关闭弹窗
            dismissAllowingStateLoss()
        }
        val stat = stat
        requireView().tv_from.text = stat.from.acc
        requireView().tv_to.text = stat.to.acc
        // The currency type is appended directly after the amount, which is formatted with two
        // decimals.
        requireView().tv_amount.text = "${TradeUtils.formatGrouped(stat.amount, 2)}${stat.ccy.type}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
