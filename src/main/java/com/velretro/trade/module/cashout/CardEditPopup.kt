/*
 * Popup offering edit and delete actions for a single BankCardInfo. Each action dismisses the
 * popup, passes cardItem to the CardEditListener, and then records a click_cardmanage_editor
 * analytics event. The operation param of that event tells edit and delete apart. Its type param
 * is derived from the account type current at click time.
 */
package com.velretro.trade.module.cashout

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView

class CardEditPopup(context: Context, val cardItem: BankCardInfo) : PopupWindow(context) {

    var listener: CardEditListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_card_edit, null, false)
        contentView = view
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        view.findViewById<AutoFontTextView>(R.id.tv_edit).setOnClickListener {
            dismiss()
            listener?.onEdit(cardItem)
            // The event is tracked even when listener is null.
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_editor")
                    .withParam("type", accountTypeName())
                    .withParam("operation", "editor")
                    .track()
        }

        view.findViewById<AutoFontTextView>(R.id.tv_del).setOnClickListener {
            dismiss()
            listener?.onDelete(cardItem)
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_editor")
                    .withParam("type", accountTypeName())
                    .withParam("operation", "delete")
                    .track()
        }
    }

    /**
     * Maps TradeAccountType.AYERS to "ayers" and every other type to "ib". It is read fresh on
     * each click.
     */
    private fun accountTypeName(): String {
        val accountType: TradeAccountType = TradeAccountManager.getCurrentAccountType()
        return if (accountType == TradeAccountType.AYERS) "ayers" else "ib"
    }


    /**
     * Implemented by the popup's owner; both callbacks receive the same cardItem the popup was
     * built with.
     */
    interface CardEditListener {
        fun onEdit(card: BankCardInfo)

        fun onDelete(card: BankCardInfo)
    }

}
