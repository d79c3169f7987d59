/*
 * Shows large-order statistics for one market code. Becoming visible starts a BillStatistics
 * request with the current code and threshold. Any other visibility, or detaching from the window,
 * cancels it. Results arrive on the main thread, where a successful non-empty list is wrapped with
 * its buy, sell and neutral volumes into a BigOrder for BigOrderAdapter. An API error or an empty
 * list shows an error view that is inflated lazily from a ViewStub.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.retrofit2.HttpSubscriber;
import com.nortevio.retrofit2.exception.ApiException;
import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.api.BillStatistics;
import com.nortevio.stock.chart.model.BigOrder;
import com.nortevio.stock.chart.model.BillResult;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.widget.adapter.BigOrderAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class BigOrderView extends FrameLayout {
    private RecyclerView recyclerView;
    private ViewStub errorStub;
    private View errorView;
    private LinearLayoutManager layoutManager;
    private BigOrderAdapter adapter;
    /**
     * Holds the current request. It is replaced on each load and cancelled when the view is hidden
     * or detached.
     */
    private Subscription subscription;
    /**
     * The threshold and market code are read only when a load starts. Their setters therefore take
     * effect the next time the view becomes visible.
     */
    private float threshold = 26.48f;
    private String marketCode = "sz000651";

    public BigOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_big_order, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.rc_big_order);
        errorStub = (ViewStub) findViewById(R.id.vs_error);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new BigOrderAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshTheme();
    }

    /**
     * Inflates the stub on the first call only. A ViewStub can be inflated once, so later calls
     * reuse errorView.
     */
    private void ensureErrorView() {
        if (errorView == null) {
            errorView = errorStub.inflate();
            if (errorView instanceof TextView) {
                ((TextView) errorView).setTextColor(ChartTheme.instance.tooltip.label);
                errorView.setBackgroundColor(ChartTheme.instance.tooltip.background);
            }
        }
    }



    private void loadBigOrders() {
        // Cancels the previous request first, so only the latest response reaches the adapter.
        unsubscribeQuietly(subscription);
        subscription = BillStatistics.fetchBillResult(marketCode, threshold).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<SinaResult<BillResult>>(){

            @Override
            protected void onApiError(ApiException exception) {
                super.onApiError(exception);
                showError();
            }

            @Override
            public void onNext(SinaResult<BillResult> result) {
                // A result that is not successful changes nothing: the current rows and the error
                // state stay as they were.
                if (result.isSuccess()) {
                    if (result.result.data.list == null || result.result.data.list.isEmpty()) {
                        showError();
                    } else {
                        BigOrder bigOrder = new BigOrder();
                        BigOrder.BuySellData buySellData = new BigOrder.BuySellData();
                        buySellData.buyValue = result.result.data.buyVolume;
                        buySellData.sellValue = result.result.data.sellVolume;
                        buySellData.neutralValue = result.result.data.neutralVolume;
                        bigOrder.buySellData = buySellData;
                        bigOrder.items = (ArrayList) result.result.data.list;
                        adapter.setBigOrder(bigOrder);
                        hideError();
                        adapter.notifyDataSetChanged();
                        hideError();
                    }
                }
            }
        });
    }

    private void hideError() {
        // Hiding also goes through ensureErrorView, so the stub is inflated even on a successful
        // first load.
        ensureErrorView();
        errorView.setVisibility(GONE);
    }

    private void showError() {
        ensureErrorView();
        errorView.setVisibility(VISIBLE);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Reapplies the theme colours and rebinds the adapter rows. initView calls it before errorView
     * exists, which is why errorView is null-checked.
     */
    public void refreshTheme() {
        setBackgroundColor(ChartTheme.instance.tooltip.background);
        if (errorView != null && errorView instanceof TextView) {
            ((TextView) errorView).setTextColor(ChartTheme.instance.tooltip.label);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels on detach so that a late response cannot update a view that is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribeQuietly(subscription);
    }

    /**
     * Visibility drives loading: every call with VISIBLE starts a fresh request, even if the view
     * was already visible.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            loadBigOrders();
        } else {
            unsubscribeQuietly(subscription);
        }
    }

    public void setThreshold(float threshold){
        this.threshold = threshold;
    }

   public void setMarketCode(String marketCode){
        this.marketCode = marketCode;
   }
}
