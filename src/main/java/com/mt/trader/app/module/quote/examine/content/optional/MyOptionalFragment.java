/*
 * Lists the user's optional stocks vertically and passes a tapped stock to the hosting
 * ExamineActivity. MyOptionalPresenter reads the stocks locally and calls showStocks or showEmpty;
 * unlike the hot list, this view has no error state. View fields are bound in onViewCreated and
 * unbound in onDestroyView.
 */
package com.mt.trader.app.module.quote.examine.content.optional;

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

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.examine.ExamineActivity;
import com.mt.trader.app.module.quote.examine.searchresult.ExSearchResultAdapter;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;

public class MyOptionalFragment extends NBLazyFragment<MyOptionalPresenter> implements MyOptionalView ,ExSearchResultAdapter.OnStockClickListener{


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progressContent)
    ProgressContent progressContent;
    private Unbinder unbinder;
    private ExSearchResultAdapter adapter;

    /**
     * Builds the adapter and vertical layout manager and registers this fragment for taps; it must
     * run after binding because it uses recyclerView.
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
    public MyOptionalPresenter createPresenter() {
        // The model is a bare ObservableConverter because the presenter reads the stock store
        // directly instead of making requests.
        return new MyOptionalPresenter(new ObservableConverter(),this);
    }

    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void showStocks(ArrayList<Stock> stocks) {
        // Swaps in the new rows, then switches ProgressContent to its content state.
        adapter.replaceStocks(stocks);
        progressContent.showContent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_optional, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind throws, so bind and unbind must stay paired.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
    }

}
