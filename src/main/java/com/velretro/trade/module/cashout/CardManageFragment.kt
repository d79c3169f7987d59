/*
 * Shows the user's bank cards as a list backed by CardViewModel. The base list fragment obtains
 * the adapter from createAdapter and the list from createRecyclerView. Each card's edit action
 * opens the edit page, and its delete action asks for confirmation before the view model removes
 * the card. Cards are added from a footer entry or the title bar's right icon, and each of these
 * taps sends an analytics event tagged with the current account type.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.fragment_card_manage.*

class CardManageFragment : ListVMFragment<BankCardInfo, CardViewModel>() {

    // Assigned in createAdapter and read in createRecyclerView, so the adapter must be created
    // first or the lateinit access throws.
    private lateinit var cardAdapter: CardAdapter
    private lateinit var footerView: View

    private fun showDeleteDialog(card: BankCardInfo) {
        val builder = CommonDialogBuilder()
            .setTitle("您确认删除该银行卡吗？")
            .setContentText("删除后，该银行卡在APP内所关联的信息将全部删除")
            .setContentGravity(Gravity.CENTER)
            .setLeftAction("取消")
            .setShowClose(false)
            .setRightAction("删除")
            .setRightActionClick({
                // This runs only on the confirm button, and nothing happens if viewModel is null.
                viewModel?.deleteCard(card)
            })
        builder.create(requireActivity()).show()
    }

    override fun createAdapter(): BaseQuickAdapter<BankCardInfo, *> {
        cardAdapter = CardAdapter().apply {
            cardEditListener = object : CardEditPopup.CardEditListener {
                override fun onEdit(item: BankCardInfo) {
                    // The edit page gets a copy, so it does not work on the instance the adapter
                    // holds. fragmentManager!! throws if the fragment is detached.
                    BankCardManager.showEditCardPage(requireActivity(), fragmentManager!!, item.copy())
                }

                override fun onDelete(item: BankCardInfo) {
                    showDeleteDialog(item)
                }
            }
        }
        return cardAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        // rv comes from fragment_card_manage, so this needs the fragment's view to be inflated
        // already.
        return rv.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = cardAdapter
            // Footer with the "add card" entry and the custom-service hint
            val view =
                LayoutInflater.from(activity).inflate(R.layout.layout_card_footer, rv, false)
            footerView = view
            val addBtn = view.findViewById<LinearLayout>(R.id.ll_add_card)
            addBtn.setOnClickListener {
                // The "tjyhk" source tag marks the footer entry, while the title bar passes
                // "plus".
                BankCardManager.showAddCardPage("tjyhk", requireActivity(), fragmentManager!!)
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_tjyhk")
                    .withParam("type", getAccountType()).track()
            }
            val text: View = footerView.findViewById(R.id.tv_card_custom)
            // The hint dialog only informs: both buttons just send the same event, and
            // "buttontype" tells cancel from know.
            text.setOnClickListener {
                val dialog = CommonDialogBuilder()
                    .setLayoutId(R.layout.layout_card_custom_dlg)
                    .setLeftAction("取消", {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_cardmanage_zskfpopup_tab")
                            .withParam("type", getAccountType())
                            .withParam("buttontype", "cancel")
                            .track()
                    })
                    .setRightAction("我知道了", {
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_cardmanage_zskfpopup_tab")
                            .withParam("type", getAccountType())
                            .withParam("buttontype", "know")
                            .track()
                    })
                dialog.create(requireActivity()).show()
                // The tap itself is tracked separately, right after the dialog is shown.
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_cardmanage_wzl")
                    .withParam("type", getAccountType())
                    .track()
            }
            // The footer is added to the adapter, so it appears after the last card and stays
            // visible when the list is empty.
            cardAdapter.setFooterView(footerView)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_card_manage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title_bar
            .setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                override fun onClick(
                    type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                    index: Int
                ) {
                    // The left icon only hides the keyboard, and the right icon opens the add-card
                    // page.
                    if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                        hideSoftInput()
                    } else if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON) {
                        BankCardManager.showAddCardPage("plus",requireActivity(), fragmentManager!!)
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_cardmanage_plus")
                            .withParam("type", getAccountType())
                            .track()
                    }
                }
            })
    }

    private fun getAccountType() : String {
        // AYERS maps to "ayers" and every other account type maps to "ib". This string is the
        // "type" param of every event in this fragment.
        return if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) "ayers" else "ib"
    }

}
