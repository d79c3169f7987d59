/*
 * Shows the saved stocks of one data type as a list the user can edit: drag to reorder, pin a
 * stock to the top, check some or all items, and delete the checked ones after confirming. The
 * data type comes from the fragment arguments and is passed to the presenter, which delivers the
 * list back through showStockList. The adapter holds the list and the checked flags. Footer views
 * and dialog buttons read them and call the presenter. Each new list and each finished drag is
 * written to OptionalGroupCache under the same data type. onCreateView must build the adapter
 * before setupViews runs, because setupViews wires the adapter, views and dialog together.
 */
package com.mt.trader.app.module.quote.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.mvp.framework.view.BaseView;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lorneza.data.Stock;
import com.google.common.base.Strings;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.optional.group.OptionalGroupCache;
import com.mt.trader.app.module.quote.setting.adapter.ItemDragAdapter;
import com.mt.trader.app.module.quote.setting.fragment.model.OptionalStockModel;
import com.mt.trader.app.module.quote.setting.fragment.presenter.OptionalSettingPresenter;
import com.mt.trader.app.provider.dialog.LiveHintDialog;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ProgressContent;
import com.sina.ggt.widget.StandardDialog;

import java.util.List;

/**
 * Acts as the click listener for the footer views and as the adapter's selection and pin listener,
 * so the adapter reports user actions straight back to this fragment.
 */
@NBSInstrumented
public class OptionalSettingFragment extends NBLazyFragment<OptionalSettingPresenter> implements
        BaseView, ItemDragAdapter.SelectionListener, LiveHintDialog.LiveHintListener, View.OnClickListener,
        ItemDragAdapter.StickListener
{
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it.
     */
    private Unbinder unbinder;
    /**
     * Bound views are set by ButterKnife and nulled on unbind, so they are usable only between
     * onCreateView and onDestroyView.
     */
    @BindView(R.id.rv_optional_setting_fragment)
    RecyclerView recyclerView;
    @BindView(R.id.tv_select_or_cancel)
    TextView leftTextContainer;
    @BindView(R.id.ll_checkbox_container)
    LinearLayout llCheckboxContainer;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.tv_delete)
    TextView rightTextContainer;
    @BindView(R.id.optional_setting_pc)
    ProgressContent optionalSettingPc;

    /**
     * Rebuilt on every onCreateView; it owns the displayed stocks and their checked state.
     */
    private ItemDragAdapter itemAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragSwipeCallback;
    /**
     * Key for both the presenter load and the group cache; it is read from the arguments only
     * while it is still null or empty.
     */
    private String dataType;
    private StandardDialog standardDialog;

    /**
     * The argument key must match the one initDataType reads, or dataType stays null.
     */
    public static OptionalSettingFragment newInstance(String dataType){
        OptionalSettingFragment optionalSettingFragment=new OptionalSettingFragment();
        Bundle bundle=new Bundle();
        bundle.putString("optional_stock_data_type",dataType);
        optionalSettingFragment.setArguments(bundle);
        return optionalSettingFragment;
    }


    /**
     * Needs itemAdapter to exist and the views to be bound. The swipe callback wraps the adapter,
     * the touch helper is attached to the list, and only then is dragging enabled on the adapter
     * with that helper.
     */
    private void setupViews() {
        dragSwipeCallback = new ItemDragAndSwipeCallback(itemAdapter);
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        itemAdapter.enableDragItem(itemTouchHelper);
        itemAdapter.setOnItemDragListener(dragListener);
        itemAdapter.setSelectionListener(this);
        itemAdapter.setToggleDragOnLongPress(true);
        itemAdapter.setStickListener(this);
        // The adapter is bound before the layout manager is set; both must be in place before the
        // first layout pass.
        itemAdapter.bindToRecyclerView(recyclerView);
        //设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Both footer views go to onClick, which branches on the view id.
        llCheckboxContainer.setOnClickListener(this);
        rightTextContainer.setOnClickListener(this);

        // delete confirmation dialog
        standardDialog = new StandardDialog(getActivity());
        standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY, getString(R.string.cancel));
        standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, getString(R.string.confirm));
        standardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE,getString(R.string.text_optional_stock_setting_whether_delete_stock));
        standardDialog.setTextColor(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY,
                ContextCompat.getColor(getContext(), R.color.common_text_5));
        standardDialog.setTextColor(StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY,
                ContextCompat.getColor(getContext(), R.color.common_text_3));

        standardDialog.setOnClickListener(this::handleDialogClick);

        // The adapter is still empty here, so this starts with the checkbox unchecked and delete
        // disabled.
        refreshSelectionState();
    }

    /**
     * Confirm passes the adapter's currently checked stocks to the presenter for removal, then
     * closes the dialog. Cancel only closes it. Any other button type is ignored and leaves the
     * dialog open.
     */
    private void handleDialogClick(StandardDialog.StandardDialogInterfaceType type) {
        if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY) {
            itemAdapter.getCheckedStocks();
            presenter.removeStocks(itemAdapter.getCheckedStocks());
            standardDialog.dismiss();

        } else if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY) {
            standardDialog.dismiss();
        }
    }

    private void loadData() {
        presenter.loadStocks(dataType);
    }

    /**
     * Carries one drag from start to end: it remembers where the drag began and, when the item is
     * dropped, applies the move and saves the new order.
     */
    OnItemDragListener dragListener = new OnItemDragListener() {


        // Shared between the start and end callbacks, so it is only meaningful while a single drag
        // is in progress.
        private int startPosition = 0;

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            // Also records an analytics event for the drag.
            itemAdapter.updateDragState((ItemDragAdapter.OptionalStockSettingViewHolder) viewHolder, true);
            startPosition = pos;
            new SensorsDataHelper.SensorsDataBuilder()
                    .withTitle("自选设置页")
                    .withEventName("拖动")
                    .track();
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            itemAdapter.updateDragState((ItemDragAdapter.OptionalStockSettingViewHolder) viewHolder, false);
            int length = itemAdapter.getData().size();
            // Both positions must lie in [0, size). For example, with 5 items a drag from 1 to 4
            // is applied, but if the list shrank to 3 during the drag, the move is skipped.
            if (startPosition < length && startPosition >= 0 && pos < length && pos >= 0) {
                itemAdapter.moveItemSafely(startPosition, pos);
            }
            // Runs even when the move was skipped, so the cache always matches the adapter's
            // current order.
            OptionalGroupCache.setGroupStocks(dataType, itemAdapter.getData());
        }
    };

    /**
     * Expects arguments set through newInstance; a value already present is kept when the view is
     * recreated.
     */
    private void initDataType() {
        if (Strings.isNullOrEmpty(dataType)) {
            dataType = getArguments().getString("optional_stock_data_type");
        }
    }

    /**
     * The checkbox is ticked only when every item is checked and at least one exists. So 3 of 3
     * ticks it, while 0 of 0 leaves it clear. The label text stays the same either way. Delete is
     * disabled and greyed whenever nothing is checked.
     */
    private void refreshSelectionState(){
        boolean toSelect = itemAdapter.getCheckedStocks().size() == itemAdapter.getItemCount() && itemAdapter.getCheckedStocks().size() != 0;
        String selectText = getResources().getString(R.string.text_optional_stock_setting_select_all);
        checkBox.setChecked(toSelect);
        leftTextContainer.setText(selectText);

        if (itemAdapter.getCheckedStocks().size() == 0) {
            rightTextContainer.setClickable(false);
            rightTextContainer.setEnabled(false);
            rightTextContainer.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_3));
        } else {
            rightTextContainer.setClickable(true);
            rightTextContainer.setEnabled(true);
            rightTextContainer.setTextColor(ContextCompat.getColor(getContext(), R.color.common_tips_1));
        }
    }

    /**
     * Reloads each time the fragment becomes visible, in addition to the load in onViewCreated.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        loadData();
    }

    /**
     * The analytics event fires only when the stock is not yet pinned and has a name, that is,
     * when it is being pinned. The presenter toggle runs in every case.
     */
    @Override
    public void onStick(Stock stock, int position) {
        if (!stock.isTop && !Strings.isNullOrEmpty(stock.name)){
            new SensorsDataHelper.SensorsDataBuilder()
                    .withTitle("自选设置页")
                    .withEventName("置顶")
                    .withParam("symbol", stock.getMarketCode())
                    .track();
        }
        presenter.toggleTop(stock, position);
    }


    @Override
    public OptionalSettingPresenter createPresenter() {
        return new OptionalSettingPresenter(getActivity(),new OptionalStockModel(),this);
    }

    /**
     * Clears every checked flag so a reloaded list starts with nothing selected. A null list is
     * accepted: the adapter receives null, the empty view is shown, and null is cached.
     */
    public void showStockList(List<Stock> stockList) {
        if (stockList != null) {
            for (Stock stock : stockList) {
                stock.checked = false;
            }
        }
        itemAdapter.setNewData(stockList);
        refreshSelectionState();
        if (stockList == null || stockList.size() == 0) {
            optionalSettingPc.showEmpty();
            // The second call supplies the empty-state message text.
            optionalSettingPc.showEmpty("您尚未添加自选");
        } else {
            optionalSettingPc.showContent();
        }
        OptionalGroupCache.setGroupStocks(dataType, stockList);
    }

    @Override
    public void onSelectionChanged() {
        refreshSelectionState();
    }

    /**
     * Removes the checked stocks straight away, without the confirmation dialog that the delete
     * button uses.
     */
    @Override
    public void onRightClick() {
        itemAdapter.getCheckedStocks();
        presenter.removeStocks(itemAdapter.getCheckedStocks());
    }

    @Override
    public void onLeftClick() {

    }

    /**
     * Instrumentation enter and exit calls bracket the handling. On the checkbox row, if all items
     * are already checked they are all cleared; otherwise all are checked. For example, with 2 of
     * 5 checked, selectAll(true) runs. With an empty list, size equals count, so selectAll(false)
     * runs.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.ll_checkbox_container) {
            boolean toSelect = itemAdapter.getCheckedStocks().size() == itemAdapter.getItemCount();
            itemAdapter.selectAll(!toSelect);
            refreshSelectionState();

        } else if (v.getId() == R.id.tv_delete) {
            standardDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Order matters: bind the views, resolve dataType, create the adapter, then call setupViews,
     * which uses all three.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment", container);
        View view = inflater.inflate(R.layout.fragment_optional_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        initDataType();
        itemAdapter = new ItemDragAdapter();
        setupViews();
        initListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment");
        return view;
    }

    private void initListeners() {

    }


    /**
     * Unbinding nulls the bound views; calling unbind a second time throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Starts the first load once the view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * This and the following lifecycle overrides wrap the super call with performance-session
     * calls. Tracing starts before super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
