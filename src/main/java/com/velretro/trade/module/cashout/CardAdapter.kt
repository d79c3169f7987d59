/*
 * Binds each BankCardInfo to an item_card row. The row shows the bank icon, background level and
 * name from the BankCard lookup, the account-type label, the bank-type label and the masked card
 * number. The drop icon opens a CardEditPopup wired to the adapter's shared cardEditListener. The
 * eye icon toggles between the masked and full number, using the view's selected state. Both
 * clicks send an analytics event tagged with the current account kind.
 */
package com.velretro.trade.module.cashout

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.BankCard
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.BankType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.DisplayUtils

class CardAdapter : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.item_card) {

    private fun resolveAccountTag(): String {
        // Only AYERS maps to "ayers"; any other account type is tagged "ib". The tag is evaluated
        // at click time.
        return if (TradeAccountManager.getCurrentAccountType() === TradeAccountType.AYERS) "ayers" else "ib"
    }

    override fun convert(helper: BaseViewHolder, item: BankCardInfo) {
        helper.getView<ImageView>(R.id.iv_card_drop)
            .setOnClickListener {
                val popup = CardEditPopup(helper.itemView.context, item)
                // The listener is read when the icon is clicked, so a cardEditListener set after
                // binding still applies.
                popup.listener = cardEditListener
                // Negative offsets of -58dp and -5dp shift the popup left and up relative to the
                // icon.
                popup.showAsDropDown(it, DisplayUtils.dip2px(helper.itemView.context, -58F),
                        DisplayUtils.dip2px(helper.itemView.context, -5F))

                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_editor")
                    .withParam("operation", "3icon")
                    .withParam("type", resolveAccountTag()).track()
            }

        val accTypeName = item.getAccTypeName()
        // Binding throws if a card has a null bankName.
        val card = BankCard.valueOfName(item.bankName!!)

        helper.itemView.background.level = card.cardBgLevel
        helper.setImageResource(R.id.iv_bank_icon, card.icon)
        helper.setText(R.id.tv_tips, accTypeName)
        helper.setText(R.id.tv_bank_name, item.bankName)
        helper.setText(R.id.tv_card_no, BankCardManager.maskBankAccount(item))
        // Any bankType outside CHN, HK and NRB gets an empty label.
        when (item.bankType) {
            BankType.CHN.type -> {
                helper.setText(R.id.tv_bank_type, BankType.CHN.typeName)
            }

            BankType.HK.type -> {
                helper.setText(R.id.tv_bank_type, BankType.HK.typeName)
            }

            BankType.NRB.type -> {
                helper.setText(R.id.tv_bank_type, BankType.NRB.typeName)
            }

            else -> {
                helper.setText(R.id.tv_bank_type, "")
            }
        }

        helper.getView<ImageView>(R.id.iv_eye).setOnClickListener {
            // A selected eye means the full number is showing, so a click re-masks it; otherwise
            // it reveals bankAccount.
            if (it.isSelected) {
                helper.setText(R.id.tv_card_no, BankCardManager.maskBankAccount(item))

                it.isSelected = false
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_eye")
                    .withParam("eyetype", "close")
                    .withParam("type", resolveAccountTag()).track()
            } else {
                helper.setText(R.id.tv_card_no, item.bankAccount)

                it.isSelected = true
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_eye")
                    .withParam("eyetype", "open")
                    .withParam("type", resolveAccountTag()).track()
            }
        }
    }

    /**
     * Shared by every popup this adapter opens.
     */
    var cardEditListener: CardEditPopup.CardEditListener? = null

}
