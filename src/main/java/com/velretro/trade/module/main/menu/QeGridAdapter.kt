/*
 * Shows trade menu entries in a paged grid (the base adapter is built with 2 and 5), binding each
 * entry's title and icon. bindView turns taps on the item view into an Observable through
 * ClickOnSubscribe. It keeps only the first tap in each 500 ms window and passes the bound item to
 * itemClickListener. Unsubscribing runs ClearClickListenerAction, which removes the view's
 * listener. bindView also sets each item's bottom margin from its position.
 */
package com.velretro.trade.module.main.menu

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.gridViewPager.GridViewPagerAdapter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import java.util.concurrent.TimeUnit

class QeGridAdapter(
    data: List<TradeMenu> = tradeQeItems(),
    val qeEnabled: Boolean = TradeAccountManager.isFuSupported()
) : GridViewPagerAdapter<TradeMenu>(2, 5, data) {

    /**
     * This is read at tap time, so it may be set after binding. While it is null, taps are
     * dropped.
     */
    var itemClickListener: ((TradeMenu) -> Unit)? = null

    override fun getItemResId(): Int = R.layout.item_trade_qe

    override fun bindView(position: Int, item: TradeMenu, holder: BaseViewHolder) {
        holder.setText(R.id.tv_qe, item.title)
        holder.setImageResource(R.id.iv_qe, item.iconRes)
        // Clicks are throttled so a double tap fires only once
        val click = Observable
            .create(ClickOnSubscribe(holder.itemView))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnUnsubscribe(ClearClickListenerAction(holder.itemView))
        click.subscribe {
            itemClickListener?.invoke(item)
        }

        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Positions in the first row (position / col == 0) and the one at index col get an 8dp
        // bottom margin, and all others get 0. For example, with col = 5, positions 0–5 get 8dp
        // and 6 onward get 0. Both branches set the margin, so a recycled view never keeps an old
        // one.
        if (position / col != 0 && position != col) {
            lp.bottomMargin = 0
            holder.itemView.layoutParams = lp
        } else {
            val margin8 = DisplayUtils.dip2px(holder.itemView.context, 8f)
            lp.bottomMargin = margin8
            holder.itemView.layoutParams = lp
        }
    }

    class ClickOnSubscribe(private val view: View) : Observable.OnSubscribe<View> {
        override fun call(subscriber: Subscriber<in View>) {
            subscriber.onStart()
            // Each subscription replaces the view's listener, so only the latest subscriber
            // receives taps.
            view.setOnClickListener(ClickEmitterListener(subscriber))
        }

        @NBSInstrumented
        class ClickEmitterListener(private val subscriber: Subscriber<in View>) :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this@ClickEmitterListener)
                subscriber.onNext(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        }
    }

    class ClearClickListenerAction(private val view: View) : Action0 {
        /**
         * Clearing the listener stops taps from reaching a stream that has been unsubscribed.
         */
        override fun call() = view.setOnClickListener(null)
    }

}
