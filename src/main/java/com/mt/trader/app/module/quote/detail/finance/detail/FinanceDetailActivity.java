/*
 * Hosts one financial-statement detail screen for a quotation. newIntent packs the quotation and a
 * type number into the Intent, and on first creation initFragment reads them back and adds the
 * profit, debt or cash-flow fragment for that type. The remaining overrides wrap the lifecycle
 * calls in NBS instrumentation begin and end hooks.
 */
package com.mt.trader.app.module.quote.detail.finance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.finance.detail.cash.CashFlowDetailFragment;
import com.mt.trader.app.module.quote.detail.finance.detail.debt.DebtDetailFragment;
import com.mt.trader.app.module.quote.detail.finance.detail.profit.ProfitDetailFragment;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FinanceDetailActivity extends NBBaseActivity {

    private int detailType;
    private Quotation quotation;

    /**
     * Type 0 opens the profit detail, 1 the debt detail and 2 the cash-flow detail. The extra keys
     * must match those read in initFragment.
     */
    public static Intent newIntent(Activity activity, Quotation quotation, int type) {
        Intent intent = new Intent(activity, FinanceDetailActivity.class);
        intent.putExtra("detail_type", type);
        intent.putExtra("key_quotation", quotation);
        return intent;
    }

    private void initFragment(Bundle savedInstanceState) {
        // Only a fresh start adds a fragment. On re-creation nothing is added here, and detailType
        // and quotation keep their default values.
        if (null == savedInstanceState) {
            detailType = getIntent().getIntExtra("detail_type", 0);
            quotation = getIntent().getParcelableExtra("key_quotation");

            BaseDetailFragment fragment = null;

            if (detailType == 0) {
                fragment = ProfitDetailFragment.newInstance(quotation);
            }

            if (detailType == 1) {
                fragment = DebtDetailFragment.newInstance(quotation);
            }

            if (detailType == 2) {
                fragment = CashFlowDetailFragment.newInstance(quotation);
            }

            // A type other than 0, 1 or 2 leaves fragment null, so no detail fragment is added.
            if (null != fragment) {
                addFragment(fragment);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the layout and fragment setup, so
        // the measured span covers all of them.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_detail);
        initFragment(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start is reported to the state monitor before super.onStart, and the end hook runs
        // after it. onStop reports the stop before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
