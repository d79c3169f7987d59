/*
 * Hosts the stock group settings screen. On creation it binds its views, clears the group cache,
 * reads which group to open from the intent, and builds a pager with one page per group name. When
 * the title bar's complete action fires, the cached groups are persisted and the screen closes.
 * The other lifecycle overrides wrap the superclass calls in performance-tracing begin and end
 * calls.
 */
package com.mt.trader.app.module.quote.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mt.trade.ib.R;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.module.quote.optional.group.OptionalGroupCache;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.quote.setting.view.OptionalStockSettingTitleBar;
import com.mt.trader.app.module.quotation.optional.adapter.OptionalSettingPageAdapter;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class OptionalStockSettingActivity extends NBBaseActivity
        implements OptionalStockSettingTitleBar.CompleteClickListener {

    /**
     * Page shown first; stays 0 when the intent has no "intent_group_index" extra.
     */
    private int groupIndex = 0;
    @BindView(R.id.title_bar)
    OptionalStockSettingTitleBar titleBar;
    @BindView(com.mt.trader.app.R.id.view_pager_optional_setting)
    ViewPager viewPagerOptionalSetting;
    private OptionalSettingPageAdapter pageAdapter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns at the end closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_optional_stock_setting);
        setStatusBarColor2(getResources().getColor(com.mt.trader.app.R.color.common_background));
        StatusBarUtil.clearStatusBarLightMode(this);
        // Binding must happen before initViewPager, which uses titleBar and the pager field.
        unbinder = ButterKnife.bind(this);
        // Runs on every creation, including recreation with a saved state.
        OptionalGroupCache.clearCache();
        // Must come before initViewPager, which reads groupIndex for setCurrentItem.
        readGroupIndex();
        initViewPager();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate.
        unbinder.unbind();
    }

    private void initViewPager() {
        titleBar.setCompleteClickListener(this);
        pageAdapter = new OptionalSettingPageAdapter(getSupportFragmentManager(), OptionalStockStore.getGroupNameArray());
        viewPagerOptionalSetting.setAdapter(pageAdapter);
        // The offscreen limit equals the page count, so every group page stays alive while
        // swiping; with four groups, all four remain created.
        viewPagerOptionalSetting.setOffscreenPageLimit(pageAdapter.getCount());
        viewPagerOptionalSetting.setCurrentItem(groupIndex);
    }

    private void readGroupIndex() {
        Intent intent = getIntent();
        groupIndex = intent.getIntExtra("intent_group_index", 0);
    }

    @Override
    public void onCompleteClick() {
        // Groups are persisted before goBack, so the edits are written before the screen closes.
        OptionalGroupCache.persistGroups();
        goBack();
    }

    /*****************TRACE********************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each trace override reports the event to the performance agent before or around the
        // superclass call, keeping begin and end calls paired.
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
        // Start and stop are reported to the application state monitor before the superclass
        // handles them.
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
