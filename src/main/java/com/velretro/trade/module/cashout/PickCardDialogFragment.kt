/*
 * Shows a bottom dialog that lists the user's bank cards, marks the card passed in the "card"
 * argument, and passes the tapped card to cardSelectListener. Card data comes from BankCardManager
 * live data. Each customer-info emission re-subscribes to the bank-card list, filters it for AYERS
 * customers in China, and feeds the result to PickCardAdapter. Two footer actions close the dialog
 * and open either card management or the add-card flow, and each logs tracking events tagged with
 * the account type. NBS and Sensors calls wrap the lifecycle methods and the click handlers.
 */
package com.velretro.trade.module.cashout

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.FixedDialogFragment
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.BankCard
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils

@NBSInstrumented
class PickCardDialogFragment : FixedDialogFragment() {
    /**
     * This is assigned in onViewCreated, which the fragment lifecycle runs before
     * onActivityCreated, where the observers call setNewData on it.
     */
    private lateinit var adapter: PickCardAdapter
    /**
     * This is compared by id in PickCardAdapter to place the selected marker. It stays null when
     * the arguments carry no "card".
     */
    private var card: BankCardInfo? = null

    var cardSelectListener: ((BankCardInfo) -> Unit)? = null
    /**
     * Called with Unit when the card-manager text is tapped, before the dialog is dismissed.
     */
    var manageListener: ((Unit) -> Unit)? = null
    /**
     * Every account type other than AYERS maps to "ib". The result is the "type" parameter of each
     * tracking event in this class.
     */
    private fun accountType(): String {
        return if (TradeAccountType.AYERS == TradeAccountManager.getCurrentAccountType()) "ayers" else "ib"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = requireDialog()
        val win = dialog.window
        if (win != null) {
            // Gives the fragment's root view a 5 dp bottom margin above the screen edge.
            val lp = requireView().layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = DisplayUtils.dip2px(requireActivity(), 5F)
            win.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            win.setBackgroundDrawableResource(android.R.color.transparent)
            win.setLayout(DisplayUtils.getScreenSize(activity)[0], ViewGroup.LayoutParams.WRAP_CONTENT)
            win.decorView.setPadding(0, 0, 0, 0)
        }
        // Each customer-info emission recomputes isChina and rebuilds the bank-card observer that
        // closes over it.
        BankCardManager.getCusInfoLiveData().observe(viewLifecycleOwner, Observer { cusInfoValueHolder ->
            val isChina = TradeAccountType.AYERS == TradeAccountManager.getCurrentAccountType() && cusInfoValueHolder.value2?.isChina() ?: false
            // Observers that earlier emissions added for this owner are removed first. Without
            // this, each new emission would stack another bank-card observer holding an older
            // isChina.
            BankCardManager.getBankCardsLiveData().removeObservers(viewLifecycleOwner)
            BankCardManager.getBankCardsLiveData().observe(viewLifecycleOwner, Observer {
                // China customers of AYERS accounts do not see CN bank cards
                var list = if (isChina) {
                    it.value2?.filter { it.bankType != BankCardInfo.CN_BANK_TYPE }
                } else {
                    it.value2
                }
                // Only DataHolder emissions touch the adapter. Any other holder kind leaves the
                // shown list unchanged.
                if (it is AutoLoadLiveData.DataHolder<*>) {
                    // A DataHolder is expected to carry a non-null list, because a null value2
                    // ends in a NullPointerException here.
                    val list = list!!
                    // With four or more cards the list is fixed at 231 dp and scrolls. With three
                    // or fewer the layout's own height is kept.
                    if (list.size > 3) {
                        requireView().findViewById<RecyclerView>(R.id.rv).apply {
                            layoutParams.height = DisplayUtils.dip2px(this@PickCardDialogFragment.requireActivity(), 231F)
                            requestLayout()
                        }
                    }
                    adapter.setNewData(list)
                    // The empty layout appears when filtering leaves nothing, for example a China
                    // AYERS customer whose cards are all of CN_BANK_TYPE.
                    if (list.isEmpty()) {
                        adapter.setEmptyView(R.layout.layout_empty_card)
                    }
                }
            })

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name);
        super.onCreate(savedInstanceState)
        // The dialog has no frame. onActivityCreated then makes the window background transparent,
        // so only the inflated layout shows.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonDialog)
        card = arguments?.getParcelable("card")
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment", container);
        return inflater.inflate(R.layout.layout_pick_card_dlg, container, false).also {
            NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@PickCardDialogFragment.requireActivity(), RecyclerView.VERTICAL, false)
            this@PickCardDialogFragment.adapter = PickCardAdapter().apply {
                // The dialog is dismissed before the listener runs. The card is read back from the
                // adapter by position, and the !! expects that position to hold an item.
                onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    dismiss()
                    cardSelectListener?.invoke(this@PickCardDialogFragment.adapter.getItem(position)!!)
                }
            }
            adapter = this@PickCardDialogFragment.adapter
            this@PickCardDialogFragment.adapter.bindToRecyclerView(this)
        }
        requireView().findViewById<AutoFontTextView>(R.id.tv_card_manager).apply {
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    // manageListener runs first. CardManageFragment then replaces the activity's
                    // android.R.id.content with its simple class name as the tag, and the two true
                    // flags are passed to FragmentNavigator as they are.
                    manageListener?.invoke(Unit)
                    dismiss()
                    FragmentNavigator.replaceWithOptions(
                            requireActivity().supportFragmentManager,
                            android.R.id.content,
                            CardManageFragment(),
                            CardManageFragment::class.java.simpleName,
                            true,
                            true)
                    // Two events are sent: the popup click itself, and entry into card management
                    // with "xzyhkpopup" as its source.
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_extract2_xzyhkpopup_glyhk")
                            .withParam("type", accountType())
                            .track()
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("enter_cardmanage")
                            .withParam("source", "xzyhkpopup")
                            .withParam("type", accountType())
                            .track()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
        }


        requireView().findViewById<LinearLayout>(R.id.ll_add_card).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                dismiss()
                // The add-card page gets the same "xzyhkpopup" source tag that the card-manager
                // path uses.
                BankCardManager.showAddCardPage("xzyhkpopup", requireActivity(), requireActivity().supportFragmentManager)
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_extract2_xzyhkpopup_tjyhk")
                        .withParam("type", accountType())
                        .track()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, "com.velretro.trade.module.cashout.PickCardDialogFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    inner class PickCardAdapter : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.item_pick_card) {
        override fun convert(helper: BaseViewHolder, item: BankCardInfo) {

            // The bank name is mapped to a BankCard to get its icon, so bankName must not be null
            // here.
            val bankCard = BankCard.valueOfName(item.bankName!!)
            // In BaseQuickAdapter, setGone(id, true) makes the marker visible for the matching
            // card. Other rows use setVisible(false), which hides the marker but keeps its space.
            if (item.id == card?.id) {
                helper.setGone(R.id.iv_selected, true)
            } else {
                helper.setVisible(R.id.iv_selected, false)
            }
            helper.setImageResource(R.id.iv_bank_icon, bankCard.icon)
            // The title is the bank name followed by the card's tail number in parentheses.
            helper.setText(R.id.tv_bank_name, "${item.bankName} (${item.getTailNo()})")
            helper.setText(R.id.tv_acc_des, item.getAccTypeName())
        }
    }

}
