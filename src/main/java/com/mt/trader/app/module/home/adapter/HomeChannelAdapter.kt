/*
 * Binds channel names in a channel-editing list, showing a delete icon in edit mode and an add
 * icon otherwise. Taps on the row or on the icon go through throttled Rx click streams built from
 * the OnSubscribe classes and reach clickListener with the channel name and position.
 */
package com.mt.trader.app.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.widget.AutoFontTextView
import rx.Observable
import rx.functions.Action1
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers

class HomeChannelAdapter(private var channelType: EditMode) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_channel) {

    /**
     * Must be assigned before any click, or invoking it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListener: ((String, Int) -> Unit)

    override fun convert(helper: BaseViewHolder?, item: String) {
        helper?.setText(R.id.tv_channel, item)
        if (channelType == EditMode.EDIT) {
            helper?.setImageResource(R.id.iv_option, R.drawable.ic_edit_channel_delete)
            // In edit mode the first channel hides its delete icon and disables its text, so it
            // cannot be removed.
            helper?.setGone(R.id.iv_option, helper.adapterPosition != 0)
        } else {
            helper?.setImageResource(R.id.iv_option, R.drawable.ic_edit_channel_add)
        }
        helper?.getView<AutoFontTextView>(R.id.tv_channel)?.isEnabled = !(channelType == EditMode.EDIT && helper?.adapterPosition == 0)
        helper?.itemView?.apply {
            // throttleFirst drops further clicks within 500 ms of one that passed; the position is
            // read at click time, not at bind time.
            Observable.create(ChannelTextClickOnSubscribe(this)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(ChannelTextUnsubscribeAction(this))
                        ?.subscribe(Action1 { clickListener.invoke(item, helper.adapterPosition) })
        }
        helper?.getView<ImageView>(R.id.iv_option)?.apply {
            Observable.create(ChannelIconClickOnSubscribe(this)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(ChannelIconUnsubscribeAction(this))
                        ?.subscribe(Action1 { clickListener.invoke(item, helper.adapterPosition) })
        }
    }
}
