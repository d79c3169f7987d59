/*
 * Drives the star-stock screen. onViewCreated builds the adapter and attaches it to the view's
 * recycler view. refresh then loads the list through the model and pushes the today and total
 * counts, the rows and the first stock into the view. A tapped row opens a detail page through a
 * web view intent. The adapter field is shared with the refresh callbacks, so refresh must not run
 * before onViewCreated. Errors and non-success codes swap in the view's error or empty view.
 */
package com.mt.trader.app.module.quote.select.examine.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.module.quote.select.examine.adapter.AiExamineAdapter;
import com.mt.trader.app.module.quote.select.examine.model.StarStockModel;
import com.mt.trader.app.module.quote.select.examine.view.AiExamineView;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.quote.select.AIExamineInfo;
import com.sina.ggt.httpprovider.data.quote.select.StarStockResult;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AiExaminePresenter extends NBAppPresenter<StarStockModel, AiExamineView> {

    private AiExamineAdapter adapter;
    /**
     * Used as the context for the layout manager and to start the detail activity.
     */
    private Activity activity;

    public AiExaminePresenter(Activity activity, AiExamineView view) {
        super(new StarStockModel(), view);
        this.activity = activity;
    }

    /**
     * This must run before the refresh callbacks, because they use the adapter. onViewCreated
     * calls it, once the view's recycler view exists.
     */
    private void initRecyclerView() {
        adapter = new AiExamineAdapter();
        adapter.setOnStockClickListener(this::onStockSelected);
        adapter.setEnableLoadMore(true);

        RecyclerView recyclerView = view.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onStockSelected(AIExamineInfo.StarStock item) {
        openStockDetail(item);
    }

    public void refresh() {
        // Earlier subscriptions are dropped first, so an older, slower response cannot overwrite
        // the one requested now.
        unsubscribe();

        // Work runs on the io scheduler and callbacks come back on the main thread, because they
        // touch views.
        addSubscription(model.loadStarStocks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<StarStockResult>() {

                    @Override
                    public void onNext(StarStockResult result) {
                        view.hideLoading();
                        // Only a code of 1 counts as success; any other code shows the empty view.
                        if (1 == result.code) {
                            if (result == null || result.result == null) {
                                adapter.setEmptyView(view.getEmptyView());
                            } else {
                                AIExamineInfo data = result.result;
                                List<AIExamineInfo.StarStock> list = data.getStar();
                                String today = data.getToday();
                                String total = data.getTotal();
                                view.showTodayAndTotal(today, total);
                                // When the list is null or empty, the counts are still updated,
                                // but the adapter keeps its previous rows and no default stock is
                                // pushed.
                                if (list != null && !list.isEmpty()) {
                                    adapter.setNewData(list);
                                    // The first entry becomes the stock the view shows by default.
                                    view.showDefaultStock(list.get(0));
                                }
                            }
                        } else {
                            adapter.setEmptyView(view.getEmptyView());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        view.hideLoading();
                        // On failure the error view replaces the list content and the refresh
                        // indicator is stopped.
                        adapter.setEmptyView(view.getErrorView());
                        adapter.setRefreshing(false);
                    }
                }));
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        initRecyclerView();
    }

    /**
     * 打开股票详情页
     */
    public void openStockDetail(AIExamineInfo.StarStock item) {
        // Both market and symbol are needed to build the intent; if either is empty, the tap does
        // nothing.
        if (!TextUtils.isEmpty(item.market) && !TextUtils.isEmpty(item.symbol)) {
            activity.startActivity(WebViewActivityUtil
                    .aiExamineResultIntent(activity, item.market, item.symbol, item.stock));
        }
    }
}
