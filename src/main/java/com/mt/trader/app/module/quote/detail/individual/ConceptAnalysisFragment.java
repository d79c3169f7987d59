/*
 * Lists the concept themes for one stock and keeps the stocks inside those themes updated with
 * live quotes. When the view is created or the page becomes visible, loadThemes fetches the themes
 * by the stock's market code and hands them to the adapter. It then subscribes to quote push for
 * the adapter's stocks and switches progressContent among progress, empty, error and content.
 * Pushed StockUpdateEvents reach onQuotationEvent only between onResume and onPause, which is the
 * span of the EventBus registration. Each new request and each new quote subscription first
 * cancels the previous one.
 */
package com.mt.trader.app.module.quote.detail.individual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.nbframework.ApiException;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.adapter.ConceptAnalysisAdapter;
import com.mt.trader.app.module.quote.list.QuoteListActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class ConceptAnalysisFragment extends NBBaseFragment implements ConceptAnalysisAdapter.ConceptItemListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_content)
    ProgressContent progressContent;

    /**
     * The stock whose themes are listed. It is read from the arguments in onViewCreated, so it is
     * null before that.
     */
    private Stock stock;

    private ConceptAnalysisAdapter adapter;
    /**
     * Quote push for the adapter's stocks. It is replaced each time subscribeQuotes runs with a
     * non-empty list, and cancelled on pause or when the page is hidden.
     */
    private SubscriptionGroup quoteSubscription;

    /**
     * The theme request in progress, if any. It is unsubscribed before each new load and when the
     * view is destroyed.
     */
    private Subscription requestSubscription;

    /**
     * Stores the stock under the "quotation_data" key, which onViewCreated reads back.
     */
    public static ConceptAnalysisFragment newInstance(Stock stock) {
        ConceptAnalysisFragment fragment = new ConceptAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("quotation_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs recyclerView, so it must run after binding. The adapter reports stock and "more" taps
     * back to this fragment through ConceptItemListener.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConceptAnalysisAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called only with a non-empty list. The themes are always stored, but a redraw is requested
     * only while the page is visible. subscribeQuotes applies the same check, and refreshState
     * then picks empty or content.
     */
    private void onThemesLoaded(List<StockTheme> themes) {
        adapter.setThemes(themes);
        if (getUserVisibleHint()) {
            adapter.notifyDataSetChanged();
        }

        subscribeQuotes();
        refreshState();
    }

    /**
     * Does nothing while the page is hidden or when the adapter has no stocks; in that case any
     * existing subscription stays in place. Otherwise it cancels the old subscription before
     * opening a batch subscription, so subscriptions do not pile up.
     */
    private void subscribeQuotes() {
        if (getUserVisibleHint()) {
            List<Stock> stocks = adapter.getStocks();
            if (stocks != null && stocks.size() > 0) {
                stopQuotePush();
                quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks);
            }
        }
    }

    /**
     * A null subscription, as before the first quotes arrive, is ignored.
     */
    private void stopQuotePush() {
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }
    }

    private void cancelRequest() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * Drops any request in progress, queries the quote API by the stock's market code and handles
     * the answer on the main thread, where the views may be touched.
     */
    private void loadThemes() {
        cancelRequest();
        requestSubscription = HttpApiFactory.getQuoteApi()
                .getPankouList(stock.getMarketCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<SinaResult<List<StockTheme>>>() {
                    @Override
                    public void onNext(SinaResult<List<StockTheme>> result) {
                        // The success flag, a non-null result, non-null data and at least one
                        // theme are all required. Any failed check shows the empty state rather
                        // than the error state.
                        if (result.isSuccess()
                                && result.result != null
                                && result.result.data != null
                                && result.result.data.size() > 0) {
                            onThemesLoaded(result.result.data);
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // Lets the base handler run first, then shows the error view, which offers
                        // a retry.
                        super.onError(ex);
                        showErrorState();
                    }
                });
    }

    private void showEmptyState() {
        progressContent.showEmpty();
    }

    private void showErrorState() {
        progressContent.showError();
    }

    /**
     * Decides by the adapter's row count rather than the raw theme list: zero rows shows the empty
     * view, and any other count shows the content.
     */
    private void refreshState() {
        if (adapter.getItemCount() == 0) {
            progressContent.showEmpty();
        } else {
            progressContent.showContent();
        }
    }

    private void showProgressState() {
        progressContent.showProgress();
    }

    /**
     * Opens the quote detail screen for the tapped stock, passing the literal "other" as the third
     * argument.
     */
    @Override
    public void onStockClick(Stock stock) {
        getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "other"));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment", container);
        View view = inflater.inflate(R.layout.fragment_concept_analysis, container, false);
        // Fills recyclerView and progressContent, which every later view call depends on.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending theme request so its callback does not touch views of a destroyed
        // layout.
        cancelRequest();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Pairs with the registration in onResume, so pushed quotes reach the adapter only while
        // the fragment is resumed. The quote push is stopped as well.
        EventBus.getDefault().unregister(this);
        stopQuotePush();
    }

    /**
     * Uses the default EventBus thread mode. Stores the updated stock in the adapter and asks the
     * adapter to schedule a refresh rather than notifying it directly.
     */
    @Subscribe
    public void onQuotationEvent(StockUpdateEvent event) {
        adapter.putStock(event.stock);
        adapter.scheduleNotify();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment");
        super.onResume();
        // Registers before subscribing, so updates from the new subscription already have a
        // receiver.
        EventBus.getDefault().register(this);
        subscribeQuotes();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment");
    }

    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        super.onThemeUpdate(skinTheme);
        // The adapter is null until onViewCreated. Otherwise all rows are redrawn after a skin
        // change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before loadThemes, which reads the stock's market code.
        stock = getArguments().getParcelable("quotation_data");
        initRecyclerView();
        // Tapping the error view shows progress and retries the load. Tapping the empty view does
        // nothing.
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
                showProgressState();
                loadThemes();
            }
        });

        // Only a page that is visible loads right away; a hidden page waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            showProgressState();
            loadThemes();
        }
    }

    @Override
    public void onMoreClick(StockTheme stockTheme) {
        if (stockTheme != null) {
            getActivity().startActivity(QuoteListActivity.createIntent(getActivity(), stockTheme));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page is shown and its view exists, this shows progress if nothing is listed
        // yet, or else redraws the current rows. It then reloads the themes every time. When the
        // page is hidden, it stops the quote push. Calls made before the view exists only record
        // the hint.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (adapter == null || adapter.getItemCount() == 0) {
                showProgressState();
            } else {
                adapter.notifyDataSetChanged();
            }
            loadThemes();
        } else if (!isVisibleToUser) {
            stopQuotePush();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment");
    }

}
