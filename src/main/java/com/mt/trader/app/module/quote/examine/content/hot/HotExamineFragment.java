/*
 * Shows a vertical list of hot-diagnosis stocks and hands a tapped stock to the hosting
 * ExamineActivity. HotExaminePresenter loads the data and drives this view through showStocks,
 * showEmpty and showError, which switch ProgressContent between its content, empty and error
 * states. Views are bound in onViewCreated and released in onDestroyView, so those callbacks must
 * arrive while the view exists.
 */
package com.mt.trader.app.module.quote.examine.content.hot;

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
import com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultAdapter;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;

public class HotExamineFragment extends NBLazyFragment<HotExaminePresenter> implements HotExamineView, ExSearchResultAdapter.OnStockClickListener{


    @BindView(R.id.progressContent)
    ProgressContent progressContent;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    ExSearchResultAdapter adapter;

    private Unbinder unbinder;

    /**
     * Creates the adapter, attaches a vertical LinearLayoutManager and registers this fragment as
     * the click listener; recyclerView must already be bound.
     */
    private void setupRecyclerView() {
        adapter = new ExSearchResultAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setListener(this);
    }
    @Override
    public void onStockSelected(Stock stock) {
        if (getActivity() != null && !getActivity().isFinishing()){
            ((ExamineActivity)getActivity()).onDiagnoseClicked(stock);
        }
    }

    @Override
    public HotExaminePresenter createPresenter() {
        return new HotExaminePresenter(new HotExamineModel(),this);
    }

    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void showStocks(ArrayList<Stock> stocks) {
        adapter.replaceStocks(stocks);
        progressContent.showContent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_stock, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind throws, so it pairs with the single bind
        // in onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupRecyclerView, which reads recyclerView.
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
    }

}
