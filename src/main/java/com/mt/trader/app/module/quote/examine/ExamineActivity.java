/*
 * Search screen for stock diagnosis. Text typed in the title bar is debounced for 500 ms, then
 * sent to ExamineSearchPresenter along with the user token. The presenter answers through
 * showStocks, hideLoading and showEmptyView. A FragmentSwitcher in R.id.container shows a content
 * page while the box is empty and a result page otherwise. Touching the container hides the
 * keyboard, and onDiagnoseClicked logs an event and opens a web view for the stock.
 */
package com.mt.trader.app.module.quote.examine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.nbframework.FragmentSwitcher;
import com.lorneza.data.Stock;
import com.mt.trade.ib.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.examine.content.ContentFragment;
import com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment;
import com.mt.trader.app.module.quote.select.examine.ExamineSearchView;
import com.mt.trader.app.module.search.SearchTitleBar;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.support.widget.TouchLocationLinearLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.List;

@NBSInstrumented
public class ExamineActivity extends NBBaseActivity<ExamineSearchPresenter> implements ExamineSearchView, TouchLocationLinearLayout.TouchLocationListener, TextWatcher {

    @BindView(R.id.title_bar)
    SearchTitleBar searchTitleBar;
    @BindView(com.mt.trader.app.R.id.touch_container)
    TouchLocationLinearLayout touchContainer;

    /**
     * Built in initPages. afterTextChanged and the presenter callbacks both use it, so initPages
     * must run before either can fire.
     */
    FragmentSwitcher pageSwitcher;
    /**
     * These indices follow the add order in initPages: ContentFragment is added first (0) and
     * ExSearchResultFragment second (1). Reordering the add calls means changing both values.
     */
    private int resultPageIndex = 1;
    private int emptyPageIndex = 0;

    private Unbinder unbinder;
    private Handler handler = new Handler();

    private void initPages() {
        pageSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.container);
        pageSwitcher.add(new ContentFragment(), ContentFragment.class.getSimpleName());
        pageSwitcher.add(new ExSearchResultFragment(), ExSearchResultFragment.class.getSimpleName());
        pageSwitcher.select(emptyPageIndex);
    }

    private void setupListeners() {
        touchContainer.setTouchLocCallBack(this);
        searchTitleBar.getEditText().addTextChangedListener(this);
        pageSwitcher.select(emptyPageIndex);
    }

    /**
     * A null stock is ignored; otherwise the intent is built from the stock's market and symbol.
     */
    private void openStockDetail(Stock stock) {
        if (stock == null) {
            return;
        }
        startActivity(WebViewActivityUtil.aiExamineIntent(this, stock.market, stock.symbol));
    }

    /**
     * The token is passed as the first argument and the lowercased keyword as the second, which is
     * the order the presenter forwards them to searchStocks. For example, "AAPL" is sent as
     * "aapl".
     */
    private void searchKeyword(final String text) {
        presenter.search(UserManager.getInstance().getToken(), text.toLowerCase());
    }

    public void onDiagnoseClicked(Stock stock) {
        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle("诊股搜索页")
                .withEventName("点击诊断按钮")
                .withParam("symbol", stock.getMarketCode())
                .track();
        openStockDetail(stock);
    }


    @Override
    public void showStocks(List<Stock> data) {
        // The result page is selected before it is filled. The cast assumes index 1 holds
        // ExSearchResultFragment, and a null lookup skips the update.
        pageSwitcher.select(resultPageIndex);
        Fragment f = pageSwitcher.getFragment(resultPageIndex);
        if (f != null) {
            ((ExSearchResultFragment) f).showSearchResults(data);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Every edit first drops the pending search, so only the last edit within 500 ms reaches
        // the presenter. Typing "a" and then "ab" 200 ms later sends only "ab". Clearing the box
        // also cancels any queued search and returns to the content page at once.
        handler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(s)) {
            pageSwitcher.select(emptyPageIndex);
        } else {
            // search only after the input has been idle for a moment
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Editable is read when the timer fires, so the text sent is whatever the
                    // box holds at that moment.
                    searchKeyword(s.toString());
                }
            }, 500);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void hideLoading() {
        // Called for an empty result list: the result page is shown in its empty state rather than
        // the content page.
        pageSwitcher.select(resultPageIndex);
        Fragment f = pageSwitcher.getFragment(resultPageIndex);
        if (f != null) {
            ((ExSearchResultFragment) f).showEmpty();
        }
    }

    @Override
    public void onTouchLocation(float x, float y) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTitleBar.getEditText().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_search);
        // Binding must come before setupListeners, which uses both bound views. initPages must
        // also come first, because the text listener switches pages.
        unbinder = ButterKnife.bind(this);
        initPages();
        setupListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Drops a search still waiting on the timer so it cannot reach the presenter after
        // destruction. The views are unbound last.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    public void showEmptyView() {
        // Called from the presenter's onError: the result page is shown with its error state.
        pageSwitcher.select(resultPageIndex);
        Fragment f = pageSwitcher.getFragment(resultPageIndex);
        if (f != null) {
            ((ExSearchResultFragment) f).showError();
        }
    }

    @Override
    protected ExamineSearchPresenter createPresenter() {
        return new ExamineSearchPresenter(new ExamineSearchService(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the following lifecycle overrides call a monitoring-agent hook around the
        // superclass call, before it, after it, or both.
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
