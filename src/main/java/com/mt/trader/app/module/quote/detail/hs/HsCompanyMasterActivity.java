/*
 * Lists company management data for the quotation passed in the launch intent. onCreate reads the
 * quotation and sets up the title bar, the retry handler and a list whose adapter is tied to a
 * horizontal scroll view. loadCompanyMaster then requests the data by market and code and hands
 * the reply to showCompanyMaster on the main thread. Only one request stays live, because each
 * load and onDestroy cancel the previous subscription. The other lifecycle overrides report to the
 * NBS monitoring agent around the superclass calls.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trader.app.module.quote.detail.hs.adapater.HSCompanyMasterDetailAdapter;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.widget.NewHorizontalScrollView;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class HsCompanyMasterActivity extends NBBaseActivity {

    @BindView(com.mt.trade.ib.R.id.title_bar)
    TitleBar titleBar;
    @BindView(2131298372)
    ProgressContent progressContent;
    @BindView(com.mt.trade.ib.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(net.lucode.hackware.magicindicator.R.id.scroll_view)
    NewHorizontalScrollView scrollView;

    /**
     * Set from the "quotation_data" extra in onCreate and dereferenced by the title bar and by
     * every load, so the extra must be present.
     */
    private Quotation quotation;
    private HSCompanyMasterDetailAdapter adapter;
    /**
     * The request in flight, kept so that a reload or onDestroy can cancel it.
     */
    private Subscription subscription;

    /**
     * Builds the launch intent under the key that onCreate reads back.
     */
    public static Intent createCompanyIntent(Context context, Quotation quotation) {
        Intent intent = new Intent(context, HsCompanyMasterActivity.class);
        intent.putExtra("quotation_data", quotation);
        return intent;
    }

    private void setupProgressClick() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
                // Retrying after an error repeats the whole request for the same quotation.
                loadCompanyMaster();
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setSmallTitle((quotation.name + " " + quotation.getMarketCode()).toUpperCase());
        titleBar.setTitleColor(getResources().getColor(com.mt.trader.app.R.color.common_text_1));
        titleBar.setSmallTitleColor(getResources().getColor(com.mt.trader.app.R.color.common_text_3));
        titleBar.setBgColor(getResources().getColor(com.mt.trader.app.R.color.common_background));
    }

    private void loadCompanyMaster() {
        // Cancels an older request so that a late response cannot replace newer data.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        progressContent.showProgress();
        // The request is keyed by the quotation's market and code, and callbacks run on the main
        // thread because they update views.
        subscription = HttpApiFactory.getQuoteListApi().getHsCorpManager(quotation.market, quotation.code).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HsCompanyMasterResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                progressContent.showError();
            }

            @Override
            public void onNext(HsCompanyMasterResult hsCompanyMasterResult) {
                progressContent.showContent();
                // A code of 0 is treated as success. Any other code, or a null data list, shows
                // the error state in place of the content.
                if (hsCompanyMasterResult.code == 0) {
                    List<HsCompanyMasterResult.HsCompanyMaster> data = hsCompanyMasterResult.data;
                    if (data != null) {
                        showCompanyMaster(data);
                    } else {
                        progressContent.showError();
                    }
                } else {
                    progressContent.showError();
                }
            }
        });
    }

    private void showCompanyMaster(List<HsCompanyMasterResult.HsCompanyMaster> data) {
        // A null or empty list shows the empty state. Data reaches the adapter only when at least
        // one row exists.
        if (data == null || data.isEmpty()) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
            adapter.setNewData(data);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the agent covers the whole of creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_hs_company_master);
        // Views must be bound before the title bar, the retry handler and the adapter's scroll
        // view link use them.
        ButterKnife.bind(this);
        quotation = getIntent().getParcelableExtra("quotation_data");
        setupTitleBar();
        setupProgressClick();
        adapter = new HSCompanyMasterDetailAdapter();
        // The adapter is linked to the horizontal scroll view once, before the list is attached
        // and before any data arrives.
        adapter.subscribeScrollView(scrollView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load starts only after the quotation, views and adapter are all in place.
        loadCompanyMaster();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        // The pending request is cancelled so its callbacks never run on a destroyed screen.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the agent, and the superclass still decides whether the key
        // is handled.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume, start and stop each report to the agent around the superclass call in
        // the same way.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
