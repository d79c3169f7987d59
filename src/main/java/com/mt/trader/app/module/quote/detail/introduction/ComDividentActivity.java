/*
 * Shows a security's dividend history. It reads a Quotation from the launching intent, puts its
 * name and market code in the title bar, and requests the dividend section of the F10 data for
 * that code. The response is delivered on the main thread. The dividend list goes to
 * ComDividentAdapter, and ProgressContent switches between its progress, empty, content and error
 * states. One subscription field is shared by loading and onDestroy, so a reload cancels the
 * previous request and leaving the screen cancels the pending one. Tapping the error state repeats
 * the load with the same market code.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trade.ib.R;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.ComDivident;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class ComDividentActivity extends NBBaseActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.rv_divident)
    RecyclerView recyclerView;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    private ComDividentAdapter adapter;

    /**
     * Holds the current request. Each loadDividends call replaces it, and onDestroy unsubscribes
     * it.
     */
    private Subscription subscription;
    /**
     * Read once in onCreate from the "quotation_data" extra. The title, the retry handler and the
     * first load all dereference it.
     */
    private Quotation quotation;

    /**
     * Returns the response's dividend list, or null when that list is null or empty, so
     * showDividends handles both cases as the empty state.
     */
    private List<ComDivident> extractDividends(F10Result response) {
        List<ComDivident> comDividents = null;
        if (response.comDividents != null && !response.comDividents.isEmpty()) {
            comDividents = response.comDividents;
        }
        return comDividents;
    }

    private void setupProgressContent() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
                // The retry reads the market code again from the quotation set in onCreate.
                loadDividends(quotation.getMarketCode());
            }
        });
    }

    private void updateTitle() {
        // For example, name "Foo" and code "sh600000" produce the small title "FOO SH600000".
        titleBar.setSmallTitle((quotation.name + " " + quotation.getMarketCode()).toUpperCase());
    }

    private void loadDividends(String marketCode) {
        // Cancelling the old subscription first stops a late response from an earlier request from
        // replacing the list after a retry.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        progressContent.showProgress();
        // The builder asks only for the dividend section. observeOn moves the callbacks to the
        // main thread because they update views.
        subscription = HttpApiFactory.getYwaSinaProxyApi().getF10Result(new F10Param.Builder(marketCode).withComDividents().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<F10Result>() {
                    @Override
                    public void onNext(F10Result response) {
                        showDividends(extractDividends(response));
                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs the base handler's processing before the error view
                        // is shown.
                        super.onError(e);
                        progressContent.showError();
                    }
                });
    }

    private void showDividends(List<ComDivident> dividends) {
        // The adapter receives the list even when it is null, so rows from an earlier load are
        // cleared before the empty view appears.
        adapter.setDividends(dividends);
        if (dividends == null || dividends.isEmpty()) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing start comes before super.onCreate, and the matching end call comes after all
        // setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_com_divident);
        // Binding must happen before updateTitle and setupProgressContent, because both use the
        // bound views.
        ButterKnife.bind(this);

        quotation = getIntent().getParcelableExtra("quotation_data");

        updateTitle();
        setupProgressContent();

        // Passing the activity here means it serves as the adapter's IThemeResource for row
        // background colours.
        adapter = new ComDividentAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first load starts only after the adapter is attached, since showDividends writes to
        // it.
        loadDividends(quotation.getMarketCode());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops the response callbacks from touching views after the screen is
        // destroyed.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
