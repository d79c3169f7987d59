/*
 * Shows stock search results in a vertical list inside a ProgressContent that switches between
 * content, empty and error states, and forwards a chosen stock to the hosting ExamineActivity.
 * Views are bound in onViewCreated, where initRecyclerView also creates the adapter, and are
 * unbound in onDestroyView. showSearchResults, showEmpty and showError therefore need the view to
 * exist first. The fragment registers itself as the adapter's listener. The lifecycle overrides
 * wrap the framework calls with NBS session calls.
 */
package com.mt.trader.app.module.quote.examine.searchresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.examine.ExamineActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ExSearchResultFragment extends NBBaseFragment implements ExSearchResultAdapter.OnStockClickListener {

    private LinearLayoutManager layoutManager;
    private ExSearchResultAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    /**
     * Handle returned by ButterKnife.bind. It is non-null only after onViewCreated, and
     * onDestroyView uses it to clear the bound fields.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment", container);
        View inflate = inflater.inflate(R.layout.fragment_search_result_stock, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initRecyclerView, which reads recyclerView.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears recyclerView and progressContent; a second unbind on the same handle throws
        // IllegalStateException.
        unbinder.unbind();
    }



    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new ExSearchResultAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Registering this fragment routes every row tap to onStockSelected.
        adapter.setListener(this);
    }

    @Override
    public void onStockSelected(Stock stock) {
        // Skipped when the fragment is detached or its activity is finishing. The cast means the
        // host must be an ExamineActivity, or a ClassCastException follows.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ExamineActivity) getActivity()).onDiagnoseClicked(stock);
        }
    }

    public void showSearchResults(List<Stock> searchResult) {
        // The cast requires the caller to pass an ArrayList, whose elements the adapter copies. An
        // empty list still switches to the content state; showEmpty is the separate path for that.
        adapter.replaceStocks((ArrayList<Stock>) searchResult);
        progressContent.showContent();
    }

    public void showEmpty() {
        progressContent.showEmpty();
    }

    public void showError() {
        progressContent.showError();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the creation work falls inside it, and the end
        // call follows it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
