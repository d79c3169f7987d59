/*
 * Builds a screen of grouped trade menu entries at runtime. getQeGroups turns the provider's tab
 * groups into titled lists of TradeMenu. onViewCreated inflates one group layout per list and
 * fills rows of four icon-and-title slots. It gives the icon and the title of each slot listeners
 * that call handleQeClick. handleQeClick may log an analytics event and then passes the entry's
 * sortOrder to TradeClient. The title bar's left icon closes the activity, and lifecycle overrides
 * report to the NBS agent around their super calls.
 */
package com.velretro.trade.module.main.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.arch.BaseFragment
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.StandardSecondaryTitleBar

@NBSInstrumented
class TotalTradeQeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment",
            container
        )

        // The root is inflated without attaching, and onViewCreated casts it to ViewGroup to
        // append the groups. The root of fragment_total_qe must therefore be a ViewGroup, and it
        // must also contain title_bar.
        val view = inflater.inflate(R.layout.fragment_total_qe, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inflater = LayoutInflater.from(activity)
        getQeGroups().forEach { group ->
            val groupView = inflater.inflate(
                R.layout.layout_qe_group,
                view as ViewGroup,
                false
            )
            // The first half of each pair is the group's heading. The second half is its entries,
            // laid out below it.
            groupView.findViewById<TextView>(R.id.tv_title).text = group.first
            (view as ViewGroup).addView(groupView)
            // row is reset for each group, so a group never continues the previous group's row.
            var row: ViewGroup? = null
            // Index 0 always starts a row, so row is set before row!! reads it. For example, 6
            // entries make rows at index 0 and 4. The second row fills slots 0 and 1, and its
            // other slots keep the visibility set in layout_qe_row.
            group.second.forEachIndexed { index, qe ->
                // Each row holds four entries
                if (index % 4 == 0) {
                    row = inflater.inflate(
                        R.layout.layout_qe_row,
                        groupView as ViewGroup,
                        false
                    ) as ViewGroup
                    (groupView as ViewGroup).addView(row)
                }
                // index % 4 picks the slot (0–3). findQeViews turns it into the ids iv_qe1–iv_qe4
                // and tv_qe1–tv_qe4, and makes only the used icons visible.
                val (iconView, titleView) = row!!.findQeViews(index % 4)
                iconView.setImageResource(qe.iconRes)
                titleView.text = qe.title
                // The icon and the title run the same click handling, so a tap on either opens the
                // entry.
                iconView.setOnClickListener(
                    TotalTradeQeFragment.ImageClickListener(
                        qe,
                        groupView,
                        this,
                        view
                    )
                )
                titleView.setOnClickListener(
                    TotalTradeQeFragment.TextClickListener(
                        qe,
                        groupView,
                        this,
                        view
                    )
                )
            }
        }
        // requireView returns the same root passed in as view, so the title bar comes from
        // fragment_total_qe.
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar)
            .setListener(object :
                StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
                override fun onClick(
                    type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType,
                    code: Int
                ) {
                    // Only the left-icon type is handled. Taps on any other part of the bar do
                    // nothing.
                    if (type === StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                        requireActivity().finish()
                    }
                }
            })
    }

    companion object {
        /**
         * The companion lets callers read the groups without an instance. Group order and entry
         * order follow the provider, and each type is mapped through TradeMenu.findByType.
         */
        fun getQeGroups(): List<Pair<String, List<TradeMenu>>> =
            currentProvider.getTabGroups().map {
                it.first to it.second.map {
                    TradeMenu.findByType(it)
                }
            }
    }

    // Finds the icon and label of the slot at [index] in a row by their resource names
    private fun ViewGroup.findQeViews(index: Int) =
        findViewById<ImageView>(
            resources.getIdentifier(
                "iv_qe" + (index + 1),
                "id",
                context.packageName
            )
        ).apply { visibility = View.VISIBLE } to
                findViewById<TextView>(
                    resources.getIdentifier(
                        "tv_qe" + (index + 1),
                        "id",
                        context.packageName
                    )
                )

    /**
     * Maps an entry to the "type" value of click_all_icon events. For example, SELL gives "sell",
     * and any type not listed gives an empty string.
     */
    private fun getQeTypeParam(item: TradeMenu): String =
        when (item.type) {
            TradeMenu.BUY.type -> "buy"
            TradeMenu.SELL.type -> "sell"
            TradeMenu.CANCEL_ORDER.type -> "cancel"
            TradeMenu.TRADE_HISTORY.type -> "search"
            TradeMenu.DEPOSIT.type -> "deposit"
            TradeMenu.WITHDRAW.type -> "withdraw"
            TradeMenu.FUND_DETAIL.type -> "detail"
            TradeMenu.EXCHANGE.type -> "exchange"
            TradeMenu.IPO.type -> "IPO"
            TradeMenu.IPO_HISTORY.type -> "IPOhistory"
            TradeMenu.TRADE_PASS.type -> "security"
            TradeMenu.MY_ACC.type -> "accountinfo"
            TradeMenu.CARD_MANAGE.type -> "bankcard"
            else -> ""
        }

    private fun handleQeClick(item: TradeMenu) {
        // Only entries with sortOrder 29 or 30 log enter_order (AYERS accounts) or enter_order_hq
        // (other accounts). This happens before TradeClient.send, so the event is recorded before
        // the request goes out.
        if (item.sortOrder == 29 || item.sortOrder == 30) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName(if (TradeAccountManager.getCurrentAccountType() === TradeAccountType.AYERS) "enter_order" else "enter_order_hq")
                .withParam("source", "alfunction")
                .track()
        }
        // The sortOrder, not the type, is what TradeClient receives.
        TradeClient.send(requireActivity(), item.sortOrder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    /**
     * Adds nothing to the base teardown.
     */
    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onPause() {
        // The pause is reported before super.onPause, along with whether the fragment is still
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, isVisible)
        super.onPause()
    }//end onPause

    override fun onResume() {
        // The begin and end hooks bracket super.onResume, so the agent times the resume itself.
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment"
        )
        super.onResume()

        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment"
        )
    }

    override fun onStart() {

        // The session is started before super.onStart, and fragmentStartEnd closes it afterwards.
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.name,
            "com.velretro.trade.module.main.qe.TotalTradeQeFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The visibility change is reported before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * It runs the entry's action first. Then, only for AYERS accounts, it logs click_all_icon with
     * the value from getQeTypeParam. The instrumentation enter and exit calls bracket all of it.
     */
    @NBSInstrumented
    private class ImageClickListener(
        private val item: TradeMenu,
        private val row: View,
        private val fragment: TotalTradeQeFragment,
        private val root: View
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v, this@ImageClickListener)
            fragment.handleQeClick(item)
            // Accounts of any other type skip this event, but the auto-track and NBS calls still
            // run.
            if (TradeAccountManager.getCurrentAccountType() === TradeAccountType.AYERS) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_all_icon")
                    .withParam("type", fragment.getQeTypeParam(item))
                    .track()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()

        }
    }

    /**
     * It behaves exactly like ImageClickListener but is attached to the title text, so both views
     * send the same events.
     */
    @NBSInstrumented
    private class TextClickListener(
        private val item: TradeMenu,
        private val row: View,
        private val fragment: TotalTradeQeFragment,
        private val root: View
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v, this@TextClickListener)
            fragment.handleQeClick(item)
            if (TradeAccountManager.getCurrentAccountType() === TradeAccountType.AYERS) {
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_all_icon")
                    .withParam("type", fragment.getQeTypeParam(item))
                    .track()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()

        }
    }
}
