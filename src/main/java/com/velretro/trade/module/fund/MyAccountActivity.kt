/*
 * Shows the account screen: a fund card fragment, a list of portfolios per currency and a block of
 * exchange rates. onCreate places the fragment, wires the RecyclerView to a MyAccAdapter built
 * from the view model's PortfolioModel, and sets up the tips and the exchange button. Only then
 * does it subscribe to the view model, whose portfolio list and rate array LiveData push into the
 * adapter and the rate TextViews. The remaining lifecycle and key overrides call the NBS
 * instrumentation hooks around the matching super calls.
 */
package com.velretro.trade.module.fund

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_my_acc.*
import org.jetbrains.anko.textResource

@NBSInstrumented
class MyAccountActivity : BaseVMActivity<MyAccountViewModel>() {

    /**
     * This is lateinit because it needs viewModel, so it is only set in onCreate. The portfolio
     * observer reads it, so observeViewModels must run after the assignment.
     */
    private lateinit var adapter: MyAccAdapter

    private fun observeViewModels() {
        // Chooses the text layout by the current account's base currency. A USD account shows
        // entries 0 to 2 of the rate array. Other accounts show entries 3 and 2 with HKD labels
        // and hide the third row. So the array needs at least three entries for USD and four
        // otherwise.
        val exchangeRateObserver = Observer<Array<String>> {
            val accountType = TradeAccountManager.getCurrentAccountType()
            if (accountType.baseCcy == TradeCurrency.USD) {
                tv_cur1_b.text = it[0]
                tv_cur2_b.text = it[1]
                tv_cur3_b.text = it[2]
                ll1.visibility = View.VISIBLE
                ll2.visibility = View.VISIBLE
            } else {
                tv_cur1_a.text = "港元="
                tv_cur1_c.text = "美元"
                tv_cur2_a.text = "港元="
                tv_cur1_b.text = getString(R.string.hk_us_rate, it[3])
                tv_cur2_b.text = getString(R.string.hk_cy_rate, it[2])

                tv_cur1_b.text = it[3]
                tv_cur2_b.text = it[2]
                ll1.visibility = View.VISIBLE
                ll2.visibility = View.VISIBLE
                ll3.visibility = View.GONE
            }
        }

        // A failure to subscribe is only printed, which leaves the screen up without rate updates.
        // A null viewModel skips the subscription silently.
        try {
            viewModel?.rateLiveData?.observe(this, SafeObserverWrapper.wrap(exchangeRateObserver))
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }

        val portfolioListObserver = Observer<List<Portfolio>> {
            // Each emission replaces the whole adapter list rather than merging into it.
            adapter.setNewData(it)
        }

        try {
            viewModel?.portfolioListLiveData?.observe(this, SafeObserverWrapper.wrap(portfolioListObserver))
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(MyAccountActivity::class.java.getName());
        super.onCreate(savedInstanceState)

        FragmentNavigator.replace(supportFragmentManager, R.id.fl_card, MyAccountFundCardFragment())

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // viewModel!! throws here if the view model is still null when super.onCreate returns.
        adapter = MyAccAdapter(viewModel!!.getPortfolioModel())
        rv.adapter = adapter

        title_bar.setListener { type, _ ->
            if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                finish()
            }
        }

        val cur1 = findViewById<TextView>(R.id.tv_cur1)
        val cur2 = findViewById<TextView>(R.id.tv_cur2)
        val cur3 = findViewById<TextView>(R.id.tv_cur3)

        updateTipsVisibility()


        tv_fund_exchange.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                TradeClient.send(this@MyAccountActivity, 21)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })



        // This runs last, after the adapter and views are set up, because the observers write to
        // them as soon as the LiveData holds a value.
        observeViewModels()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun updateTipsVisibility() {
       // The result is used as a string resource id. A positive value is shown as the tips text
       // and hides the currency title, while zero or less shows the currency title instead.
       val tips =  currentProvider.getFieldIndex(PortfolioField.MY_ACC_TIPS)
        if (tips > 0) {
           tv_tips_title.visibility = View.VISIBLE
            tv_tips.visibility = View.VISIBLE
            tv_tips.textResource = tips
            tv_ccy_title.visibility = View.GONE
        } else {
           tv_tips_title.visibility = View.GONE
            tv_tips.visibility = View.GONE
            tv_ccy_title.visibility = View.VISIBLE
        }
    }

    /**
     * The synthetic view properties used here are imported from activity_my_acc, so this id must
     * name that layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_acc
    }

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this::class.java.getName())
        return super.onKeyDown(keyCode, keyEvent)

    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.getName());
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.getName());
        super.onStop()

    }
}
