/*
 * Shows a stock's shareholder page with three sections: lifting-sale shares, circulating major
 * holders, and largest holders, all fetched for the quotation passed in through the intent.
 * onCreate binds the views, reads the quotation, creates the retry handler and two adapters, then
 * calls loadShareHolders. That method posts the market code as JSON and fills the sections on the
 * main thread. progressContent switches between progress, error and content states, and tapping
 * the error state reloads. The single subscription field holds the pending request and is
 * cancelled before each new load and in onDestroy.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsStockHolderAdapter;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.quote.HsShareHolderResult;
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
public class HsStockHolderActivity extends NBBaseActivity {

    @BindView(com.mt.trade.ib.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.stock_holder_limit_container)
    ViewGroup stockHolderLimitContainerView;
    @BindView(R.id.flow_stock_holder_container)
    ViewGroup flowStockHolderContainerView;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;

    //限售股
    @BindView(R.id.tv_limit_time)
    TextView limitTimeView;
    @BindView(R.id.tv_number)
    TextView numberView;
    @BindView(R.id.tv_total_money_percent)
    TextView totalMoneyPercentView;
    @BindView(R.id.tv_type)
    TextView typeView;

    //流通股东
    @BindView(R.id.tv_flow_time)
    TextView flowTimeView;
    @BindView(R.id.flow_stock_holder_recycler_view)
    RecyclerView flowRecyclerView;

    @BindView(com.nortevio.quotation.R.id.tv_time)
    TextView timeView;
    @BindView(R.id.stock_holder_recycler_view)
    RecyclerView recyclerView;

    /**
     * Pending shareholder request; it is replaced on each load and unsubscribed before the next
     * load and on destroy, so a late response is not delivered.
     */
    private Subscription subscription;
    /**
     * Adapter for the circulating holders list in flowRecyclerView; created in onCreate before the
     * first load.
     */
    private HsStockHolderAdapter flowAdapter;
    /**
     * Adapter for the largest holders list shown in recyclerView.
     */
    private HsStockHolderAdapter recyclerAdapter;

    /**
     * Read from the intent in onCreate; its market code keys every request, including retries.
     */
    private Quotation quotation;

    /**
     * The quotation travels as a Parcelable extra under "quotation_data", the same key onCreate
     * reads, so both must change together.
     */
    public static Intent newIntent(Context context, Quotation quotation) {
        Intent intent = new Intent(context, HsStockHolderActivity.class);
        intent.putExtra("quotation_data", quotation);
        return intent;
    }

    /**
     * Only the error state reacts to clicks, by reloading with the same market code; a click on
     * the empty state does nothing.
     */
    private void setupErrorRetry() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
                loadShareHolders(quotation.getMarketCode());
            }
        });
    }

    /**
     * Cancels any pending request so only the latest response updates the page, shows the progress
     * state, then posts a JSON object with the single key "Ei" set to the market code.
     */
    private void loadShareHolders(String marketCode) {
        if (null != subscription) {
            subscription.unsubscribe();
        }
        progressContent.showProgress();
        if (null != subscription) {
            subscription.unsubscribe();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Ei", marketCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text of the object above, sent with the application/json media
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(json));
        // Results are observed on the main thread because every callback below touches views.
        subscription = HttpApiFactory.getQuoteListApi().getHsShareHolder(requestBody)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HsShareHolderResult>() {

                    @Override
                    public void onNext(HsShareHolderResult hsShareHolderResult) {
                        // Success needs both errorCode 0 and a non-null data payload; for example,
                        // errorCode 0 with null data still shows the error state.
                        if (0 == hsShareHolderResult.errorCode && null != hsShareHolderResult.data) {
                            bindHolderResult(hsShareHolderResult.data);
                        } else {
                            progressContent.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressContent.showError();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Fills the three sections, then switches to content. Each section checks its own data, so a
     * payload whose three parts are all null still shows content, with the limit and flow sections
     * hidden.
     */
    private void bindHolderResult(HsShareHolderResult.HsShareHolder hsShareHolder) {
        bindLimitShares(hsShareHolder.LiftingSaleShares);
        bindFlowHolders(hsShareHolder.MajorShareholdersCirculation);
        bindLargestHolders(hsShareHolder.LargestShareholder);
        progressContent.showContent();
    }

    /**
     * Shows the circulating section only for a non-empty list. All entries go to the adapter, and
     * the header date comes from the last entry; for example, a DateTim of X is shown as "(X)".
     */
    private void bindFlowHolders(List<HsShareHolderResult.HsShareHolder.ShareHolder> flowHolders) {
        if (null != flowHolders && !flowHolders.isEmpty()) {
            HsShareHolderResult.HsShareHolder.ShareHolder flowHolder = flowHolders.get(flowHolders.size() - 1);
            flowAdapter.setDatas(flowHolders);
            flowTimeView.setText("(" + flowHolder.DateTim + ")");
            flowStockHolderContainerView.setVisibility(View.VISIBLE);
        } else {
            flowStockHolderContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * NewListingSkamt is parsed as a double, formatted by PriceUtils and suffixed with 股, while
     * NewListingRto is shown as received with a percent sign appended.
     */
    private void bindLimitShares(HsShareHolderResult.HsShareHolder.LiftingSaleShares liftingSaleShares) {
        if (null != liftingSaleShares) {
            stockHolderLimitContainerView.setVisibility(View.VISIBLE);
            limitTimeView.setText(liftingSaleShares.ListDate);
            numberView.setText(PriceUtils.formatNumber(Double.valueOf(liftingSaleShares.NewListingSkamt)) + "股");
            totalMoneyPercentView.setText(liftingSaleShares.NewListingRto + "%");
            typeView.setText(liftingSaleShares.LimEventType);
            stockHolderLimitContainerView.setVisibility(View.VISIBLE);
        } else {
            stockHolderLimitContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the flow section, there is no else branch: with a null or empty list this section
     * keeps its current contents and visibility.
     */
    private void bindLargestHolders(List<HsShareHolderResult.HsShareHolder.ShareHolder> largestHolders) {
        if (null != largestHolders && !largestHolders.isEmpty()) {
            HsShareHolderResult.HsShareHolder.ShareHolder flowHolder = largestHolders.get(largestHolders.size() - 1);
            recyclerAdapter.setDatas(largestHolders);
            timeView.setText("(" + flowHolder.DateTim + ")");
        }
    }

    /**
     * Order matters here. Views must be bound before the quotation fills the title, and adapters
     * must be attached before loadShareHolders so the bind methods find them set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_holder);
        ButterKnife.bind(this);

        // Expects the activity to be started through newIntent; without the extra, quotation is
        // null and the next line throws.
        quotation = getIntent().getParcelableExtra("quotation_data");
        // The small title is the name and market code joined by a space, upper-cased as a whole.
        titleBar.setSmallTitle((quotation.name + " " + quotation.getMarketCode()).toUpperCase());

        titleBar.setTitleColor(getResources().getColor(R.color.common_text_1));
        titleBar.setSmallTitleColor(getResources().getColor(R.color.common_text_3));
        titleBar.setBgColor(getResources().getColor(R.color.common_background));

        setupErrorRetry();
        flowAdapter = new HsStockHolderAdapter();
        flowRecyclerView.setAdapter(flowAdapter);

        recyclerAdapter = new HsStockHolderAdapter();
        recyclerView.setAdapter(recyclerAdapter);

        loadShareHolders(quotation.getMarketCode());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Cancels the pending request so its callbacks do not reach the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    /**
     * This and the following lifecycle overrides only add instrumentation calls around the
     * superclass behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode,event);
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
