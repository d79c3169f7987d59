/*
 * Lists index concept plates with their constituent stocks and keeps those stocks updated with
 * live quotes. loadPlates fetches the plates for the fragment type and turns each plate's raw
 * securities into Stock objects. It keeps the first three for the row and all of them for the
 * "more" screen. onPlatesLoaded then hands the plates to the adapter, subscribes to quotes and
 * sets the progressContent state. EventBus registration runs from onResume to onPause, and the
 * quote push stops on pause and when the view is destroyed. Each load cancels the previous
 * request, and each subscription cancels the previous one.
 */
package com.mt.trader.app.module.quote.detail.individual;

import android.annotation.SuppressLint;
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
import com.mt.trader.app.module.quote.detail.adapter.IndexConceptAnalysisAdapter;
import com.mt.trader.app.module.quote.list.IndexQuoteListActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.simk.IndexBKQuote;
import com.sina.ggt.httpprovider.data.simk.RequetBKQuote;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class IndexConceptAnalysisFragment extends NBBaseFragment implements IndexConceptAnalysisAdapter.ConceptClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_content)
    ProgressContent progressContent;

    private IndexConceptAnalysisAdapter adapter;
    /**
     * Quote push for all stocks in the adapter. subscribeQuotes replaces it, and it is stopped on
     * pause and in onDestroyView.
     */
    private SubscriptionGroup quoteSubscription;
    /**
     * Plate type sent with the request. It is read in onViewCreated and is 1 when the argument is
     * absent.
     */
    private int fragmentType;

    /**
     * The plates request in progress, if any. It is cancelled before each load and when the view
     * is destroyed.
     */
    private Subscription requestSubscription;

    /**
     * Stores the type under the "type" key that onViewCreated reads back.
     */
    public static IndexConceptAnalysisFragment newInstance(int type) {
        IndexConceptAnalysisFragment fragment = new IndexConceptAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs recyclerView, so it must run after binding. The adapter reports taps back through
     * ConceptClickListener.
     */
    @SuppressLint("WrongConstant")
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IndexConceptAnalysisAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives plates whose stocks and goStocks lists were already filled by loadPlates. It
     * redraws only when the page is visible, then subscribes to quotes and picks empty or content.
     */
    private void onPlatesLoaded(List<IndexBKQuote> indexBKQuotes) {
        adapter.setQuotes(indexBKQuotes);
        if (getUserVisibleHint()) {
            adapter.notifyDataSetChanged();
        }
        subscribeQuotes();
        refreshState();
    }

    /**
     * Skips the work when the page is hidden, when there is no adapter yet, or when the adapter
     * has no stocks; any existing subscription stays in place. Otherwise it cancels the old
     * subscription and opens a batch subscription over getAllStocks.
     */
    private void subscribeQuotes() {
        if (getUserVisibleHint() && adapter != null) {
            List<Stock> stocks = adapter.getAllStocks();
            if (stocks != null && !stocks.isEmpty()) {
                if (quoteSubscription != null) {
                    quoteSubscription.cancelAll();
                }
                quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks);
            }
        }
    }

    private void cancelRequest() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * Takes the group as a parameter. A null group, or one that is already cancelled, is left
     * alone, so a pause followed by onDestroyView cancels only once.
     */
    private void stopQuotePush(SubscriptionGroup subscriptionGroup) {
        if (subscriptionGroup != null && !subscriptionGroup.isCancelled()) {
            subscriptionGroup.cancelAll();
        }
    }

    /**
     * Drops any request in progress, then asks for plates of fragmentType with the fixed arguments
     * 10, 1 and 20. The answer is handled on the main thread.
     */
    private void loadPlates() {
        cancelRequest();
        requestSubscription = HttpApiFactory.getQuoteApi()
                .getBKQuote(new RequetBKQuote(10, fragmentType, 1, 20))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<List<IndexBKQuote>>>() {

                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        // Lets the base handler run first, then shows the error view, which offers
                        // a retry.
                        showErrorState();
                    }

                    @Override
                    public void onNext(Result<List<IndexBKQuote>> indexBKQuoteResult) {
                        // Null data counts as an error. An empty list still goes to
                        // onPlatesLoaded, which leaves the choice between empty and content to
                        // refreshState.
                        if (indexBKQuoteResult.data != null) {
                            for (int i = 0; i < indexBKQuoteResult.data.size(); i++) {
                                List<Stock> stocks = new ArrayList<>();//概念成分
                                List<Stock> goStocks = new ArrayList<>();//点击更多后，搜索所有成分
                                // Each raw entry becomes a new Stock named by its SecurityName.
                                for (int j = 0; j < indexBKQuoteResult.data.get(i).datas.size(); j++) {
                                    Stock stock = new Stock();
                                    stock.name = indexBKQuoteResult.data.get(i).datas.get(j).SecurityName;
                                    // SecurityCode is split after its second character: for
                                    // example, "XY123456" gives market "XY" and symbol "123456".
                                    stock.market = indexBKQuoteResult.data.get(i).datas.get(j).SecurityCode.substring(0, 2);
                                    stock.symbol = indexBKQuoteResult.data.get(i).datas.get(j).SecurityCode.substring(2, indexBKQuoteResult.data.get(i).datas.get(j).SecurityCode.length());
                                    // The exchange follows isShExchange on the new stock: SHA when
                                    // it reports true, otherwise SZA.
                                    if (stock.isShExchange()) {
                                        stock.exchange = "SHA";
                                    } else {
                                        stock.exchange = "SZA";
                                    }
                                    // Only the first three entries go into stocks, while goStocks
                                    // collects every entry. A plate with five entries therefore
                                    // shows three stocks and passes all five to the "more" screen.
                                    if (stocks.size() < 3) {
                                        stocks.add(stock);
                                    }
                                    goStocks.add(stock);
                                }
                                // Both lists are written back onto the response objects, which
                                // become the adapter's data.
                                indexBKQuoteResult.data.get(i).stocks = stocks;
                                indexBKQuoteResult.data.get(i).goStocks = goStocks;
                            }
                            onPlatesLoaded(indexBKQuoteResult.data);
                        } else {
                            showErrorState();
                        }
                    }
                });
    }

    private void showErrorState() {
        progressContent.showError();
    }

    /**
     * Decides by the adapter's row count, not by the response: zero rows shows the empty view, and
     * any other count shows the content.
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

    @Override
    public void onMoreClick(IndexBKQuote indexBKQuote) {
        // Opens the full list with the plate name and all constituents. The cast holds because
        // loadPlates builds goStocks as an ArrayList.
        getActivity().startActivity(IndexQuoteListActivity.createIntent(getActivity(), indexBKQuote.PlateName, (ArrayList<Stock>) indexBKQuote.goStocks));
    }

    @Override
    public void onStockClick(Stock stock) {
        // Opens the quote detail screen, passing the literal "other" as the third argument.
        getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "other"));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment", container);
        View view = inflater.inflate(R.layout.fragment_concept_analysis, container, false);
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        // The quote push stops here as well. If onPause already cancelled it, stopQuotePush skips
        // it.
        stopQuotePush(quoteSubscription);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Checked so that an unbalanced pause does not try to unregister a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopQuotePush(quoteSubscription);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment");
        super.onResume();
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        subscribeQuotes();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment");
    }

    /**
     * Runs on the main thread. The updated stock is always stored in the adapter, but a refresh is
     * scheduled only while the page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockEvent(StockUpdateEvent event) {
        adapter.putStock(event.stock);
        if (getUserVisibleHint()) {
            adapter.scheduleNotify();
        }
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
        // Must be read before loadPlates builds its request.
        fragmentType = getArguments().getInt("type", 1);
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
                loadPlates();
            }
        });

        // Only a page that is visible loads right away; a hidden page waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            showProgressState();
            loadPlates();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page is shown and its view exists, this shows progress if no rows exist yet, or
        // else redraws the current rows. It then reloads the plates every time. Calls made before
        // the view exists only record the hint.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (adapter == null || adapter.getItemCount() == 0) {
                showProgressState();
            } else {
                adapter.notifyDataSetChanged();
            }
            loadPlates();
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
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment");
    }

}
