/*
 * Shows the dividend distribution list for the quotation passed in the launch intent. onCreate
 * reads the quotation and sets up the title bar, the retry handler and the list. loadDividends
 * then posts a JSON request and handles the reply on the main thread, and showDividends either
 * fills the adapter or shows the empty state. Only one request is kept live, because each load and
 * onDestroy unsubscribe the previous one. The other lifecycle overrides report to the NBS
 * monitoring agent around the normal superclass calls.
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
import com.mt.trade.ib.R;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsComDividentAdapter;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.quote.HsDividendDistributionResult;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.widget.ProgressContent;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class HsComDividentActivity extends NBBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(2131298372)
    ProgressContent progressContent;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read from the intent in onCreate and dereferenced by the title bar, the first load and the
     * retry handler, so the "quotation_data" extra must be present.
     */
    private Quotation quotation;
    private HsComDividentAdapter adapter;
    /**
     * The request currently in flight, kept so that a reload or onDestroy can cancel it.
     */
    private Subscription subscription;

    /**
     * Builds the launch intent under the same "quotation_data" key that onCreate reads back.
     */
    public static Intent createDividentIntent(Context context, Quotation quotation) {
        Intent intent = new Intent(context, HsComDividentActivity.class);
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
                // Retrying from the error state sends the same request again with the same market
                // code.
                loadDividends(quotation.getMarketCode());
            }
        });
    }

    private void setupTitleBar() {
        // The title is the name and market code joined by a space and upper-cased, so the name
        // "Foo" and the code "x1" become "FOO X1".
        titleBar.setSmallTitle((quotation.name + " " + quotation.getMarketCode()).toUpperCase());
        titleBar.setTitleColor(getResources().getColor(com.mt.trader.app.R.color.common_text_1));
        titleBar.setSmallTitleColor(getResources().getColor(com.mt.trader.app.R.color.common_text_3));
        titleBar.setBgColor(getResources().getColor(com.mt.trader.app.R.color.common_background));
    }

    private void loadDividends(String ei) {
        // Cancels any earlier request so that its late result cannot overwrite the display for
        // this one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        progressContent.showProgress();
        JSONObject jsonObject = new JSONObject();
        // Always asks for the first page of 20 records, and this screen never requests further
        // pages. A JSONException is only printed, and the request is still sent.
        try {
            jsonObject.put("Ei", ei);
            jsonObject.put("PageIndex", 0);
            jsonObject.put("Num", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized through the NBS JSON wrapper and sent with the application/json
        // media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(jsonObject));
        // Callbacks are observed on the main thread because they update views.
        subscription = HttpApiFactory.getQuoteListApi().getHsDividendDistribution(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HsDividendDistributionResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // A network or parsing failure shows the error state, and tapping it calls
                // loadDividends again.
                progressContent.showError();
            }

            @Override
            public void onNext(HsDividendDistributionResult hsDividendDistributionResult) {
                progressContent.showError();
                // An errorCode of 0 is treated as success. Any other code, or a null datas list,
                // ends in the error state.
                if (hsDividendDistributionResult.errorCode == 0) {
                    List<HsIntroduceResult.HsIntroduce.DividendsDistribution> datas = hsDividendDistributionResult.datas;
                    if (datas != null) {
                        showDividends(datas);
                    } else {
                        progressContent.showError();
                    }
                } else {
                    progressContent.showError();
                }
            }
        });
    }

    private void showDividends(List<HsIntroduceResult.HsIntroduce.DividendsDistribution> datas) {
        // The empty state is shown for both a null and an empty list. Data reaches the adapter
        // only when at least one record exists.
        if (datas == null || datas.isEmpty()) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
            adapter.setDatas(datas);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the agent covers the whole of creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_com_divident);
        // Views must be bound before setupTitleBar and setupProgressClick use them, and the
        // quotation must be read before the title is built.
        ButterKnife.bind(this);
        quotation = getIntent().getParcelableExtra("quotation_data");
        setupTitleBar();
        setupProgressClick();
        // The adapter is attached before the first load, so showDividends always has a list to
        // fill.
        adapter = new HsComDividentAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load sends the quotation's market code as the Ei value.
        loadDividends(quotation.getMarketCode());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops any pending response, so its callbacks cannot touch views after the
        // screen is destroyed.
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
