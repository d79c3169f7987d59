/*
 * Hosts the similar K-line stock search screen. It inflates its layout, binds views with
 * ButterKnife and adds a SimSearchFragment that lists the rows. While the activity is started it
 * is registered on the default EventBus. When a StockSelectEvent with a stock arrives, it opens
 * SKlineDetailActivity for that stock. Tapping the search row launches SearchActivity in SIM_KLINE
 * mode using the similar K-line history key. The lifecycle overrides wrap their super calls in NBS
 * monitoring begin/end hooks.
 */
package com.mt.trader.app.module.similarKline.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mt.trader.app.R;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.search.SearchMode;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.module.similarKline.SKlineDetailActivity;
import com.mt.trader.app.module.similarKline.StockSelectEvent;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.util.StatusBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索股票页面
 */
@NBSInstrumented
public class SimSearchActivity extends NBBaseActivity {
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_search)
    TextView searchEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SimSearchActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_kline_search);
        StatusBarUtil.setStatusBarTransparent(this);
        setStatusBarColor2(getResources().getColor(android.R.color.transparent));
        // Must follow setContentView, because the bound views are looked up in the inflated
        // content.
        unbinder = ButterKnife.bind(this);
        addFragment(new SimSearchFragment());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; a second unbind through the generated binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_title_left)
    public void onLeftActionClicked(View view) {
        goBack();
    }

    /**
     * Only receives events between onStart and onStop, since that is when the activity is
     * registered. Without a thread mode, it runs on the posting thread during EventBus.post.
     */
    @Subscribe
    public void onSearchStockClicked(StockSelectEvent event) {
        // Events without a stock are ignored, so no detail page opens.
        if (event.stock == null) {
            return;
        }
        startActivity(SKlineDetailActivity.Companion.createIntent(SimSearchActivity.this, event.stock));
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SimSearchActivity.this.getClass().getName());
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the pair balanced; EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SimSearchActivity.this.getClass().getName());
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.rl_sim_kline)
    public void simKlineSearch(View view) {

        // Uses the same history key that SimSearchNavigator saves under, so picks from either
        // screen share one history list.
        startActivity(SearchActivity.newIntent(this, SearchMode.SIM_KLINE, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,SimSearchActivity.this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SimSearchActivity.this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SimSearchActivity.this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
