/*
 * Shows quote panels for one CategoryInfo read from the fragment arguments: a depth (five-order)
 * view, a trade-detail list and a big-order view, switched by tabs. Tabs are shown only for type
 * 0. Detail data flows through loadDetails to loadTicks, which fetches tick history.
 * refreshRunnable is then posted, and subscribeTicks streams realtime ticks from the detail view's
 * start id. scheduleTickUpdate batches those ticks into at most one refresh per second. Depth data
 * comes from subscribeMmp on resume and from MmpEvent posts while registered on EventBus between
 * onResume and onPause. The destroyed flag, set in onDestroyView, makes late callbacks and posted
 * runnables return without touching views.
 */
package com.nortevio.stock.chart.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.stock.chart.event.TrackingEventBus.TrackingEvent;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FiveOrder;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.widget.BigOrderView;
import com.nortevio.stock.chart.widget.DetailView;
import com.nortevio.stock.chart.widget.FiveOrderView;
import com.nortevio.stock.chart.widget.FiveOrderViewHP;
import com.nortevio.stock.chart.widget.TouchLayout;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.socketprovider.HandlerCallback;
import com.lorneza.socketprovider.PendingRequest;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.ResponseCallback;
import com.github.mikephil.charting.utils.Utils;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class IndividualDetailFragment extends Fragment implements View.OnClickListener, TouchLayout.OnTouchedListener, DetailView.LoadMoreListener {
    /**
     * Its bottom margin is changed by setBottomVisible and by the expand listener set in
     * initViews.
     */
    RelativeLayout topContainer;
    private TouchLayout touchLayout;
    private DetailView detailView;
    private BigOrderView bigOrderView;
    private LinearLayout tabContainer;
    private TextView tvFiveOrder;
    private TextView tvDetail;
    private TextView tvBigOrder;
    private FiveOrderViewHP fiveOrderViewHp;
    private FiveOrderView fiveOrderView;
    private CategoryInfo categoryInfo;

    /**
     * Starts at -1 so the first selectTab call, with any index, is never skipped as a repeat.
     */
    private int selectedTab = -1;
    /**
     * Index order matches the tab children: 0 depth, 1 details, 2 big orders. selectTab relies on
     * this to show the view for a tab index.
     */
    private ArrayList<View> viewList = new ArrayList<>();

    /**
     * Stays true until the first non-load-more loadDetails, so the first visit to the details tab
     * always loads history.
     */
    private boolean firstLoad = true;

    /**
     * True while a batched flush is posted. Further ticks are only buffered until it runs.
     */
    private boolean tickScheduled;
    private Handler handler = new Handler();

    /**
     * History request from loadTicks; startTickSubscription below is the realtime request from
     * subscribeTicks. Each is cancelled before a new one starts so only one of each is live.
     */
    private PendingRequest tickSubscription;
    private PendingRequest startTickSubscription;
    private PendingRequest mmpSubscription;
    private Subscription subscription;
    /**
     * Reset to false in onViewCreated and set true in onDestroyView. Network callbacks check it
     * because responses can arrive after the views are gone.
     */
    private boolean destroyed;
    private ChartLinkageListener parentListener;
    /**
     * Posted after a history request succeeds or fails. It passes an empty list to refreshDetails
     * and then opens the realtime tick stream.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            detailView.refreshDetails(new ArrayList<TradeDetail>());
            subscribeTicks();
        }
    };

    /**
     * Cleared when a history request starts and set true only on its error path. After a
     * successful load, revisiting the details tab does not reload. After a failed one it does.
     */
    private boolean tickLoaded;
    /**
     * Kept in dp, not pixels: 73 when the landscape panel is collapsed, 260 when expanded. It is
     * converted when applied in setBottomVisible.
     */
    int bottomMargin = 73;

    /**
     * Load-more results are appended after the current list. Any other load replaces it.
     */
    private void updateTradeDetails(List<TradeDetail> details, boolean isLoadMore) {
        if (isLoadMore) {
            detailView.addMoreDetails(details);
        } else {
            detailView.refreshDetails(details);
        }
    }

    private FiveOrder fiveOrder;

    /**
     * Cancels the previous depth request first so only one is active. Stocks on the isFuExchange,
     * isUsExchange or isHsExchange markets use requestMmp; all others use requestLevel2. Both
     * callbacks always update the portrait view. The HP view is updated only while the activity
     * has requested landscape.
     */
    private void subscribeMmp() {
        unsubscribeMmp();
        Stock stock = categoryInfo.getStock();
        if (stock.isFuExchange() || stock.isUsExchange() || stock.isHsExchange()) {
            mmpSubscription = QuoteRequests.requestMmp(stock, true, new HandlerCallback<Mmp>() {
                @Override
                protected void onResult(Mmp mmp) {
                    if (fiveOrderView != null) {
                        fiveOrderView.updateDepth(mmp);
                    }
                    if (fiveOrderViewHp != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        fiveOrderViewHp.updateDepth(mmp);
                    }
                }
            });
        } else {
            mmpSubscription = QuoteRequests.requestLevel2(stock, true, new HandlerCallback<Mmp>() {
                @Override
                protected void onResult(Mmp mmp) {
                    if (fiveOrderView != null) {
                        fiveOrderView.updateDepth(mmp);
                    }
                    if (fiveOrderViewHp != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        fiveOrderViewHp.updateDepth(mmp);
                    }
                }
            });
        }
    }

    /**
     * Starts a tick-history request and cancels the realtime request as well, so realtime ticks do
     * not mix with the history result. Load more asks from detailView.getEndId(); a fresh load
     * passes 0.
     */
    private void loadTicks(final boolean isLoadMore) {
        if (tickSubscription != null) {
            tickSubscription.cancel();
        }
        if (startTickSubscription != null) {
            startTickSubscription.cancel();
        }

        tickLoaded = false;
        tickSubscription = QuoteRequests.requestTickHistory(categoryInfo.getStock(),
                isLoadMore ? detailView.getEndId() : 0, new ResponseCallback<List<Tick>>() {
                    @Override
                    protected void onError() {
                        // On failure the load-more indicator is ended and refreshRunnable still
                        // runs, so realtime ticks start even without history. Setting tickLoaded
                        // lets the next details-tab visit retry.
                        super.onError();
                        if (destroyed) {
                            return;
                        }
                        tickLoaded = true;
                        detailView.finishLoadMore();
                        handler.post(refreshRunnable);
                    }

                    @Override
                    protected void onSuccess(List<Tick> ticks) {
                        if (destroyed) {
                            return;
                        }
                        // Converted ticks are reversed with Lists.reverse before display.
                        // refreshRunnable is then posted so the realtime stream starts after the
                        // history is shown.
                        updateTradeDetails(Lists.reverse(ChartDataBuilder.toTradeDetails(ticks)), isLoadMore);
                        if (tickSubscription != null) {
                            tickSubscription.cancel();
                        }
                        handler.post(refreshRunnable);
                    }
                });
    }

    /**
     * Buffer for realtime ticks between flushes; cleared by each flush, including the one that
     * finds the view destroyed.
     */
    private ArrayList<Tick> pendingTicks = new ArrayList<>();

    /**
     * Index 0 and 1 have their own action names; any other index, including -1, is tracked as the
     * third tab.
     */
    private void trackTab(int currSelectedTab) {
        String actionName = "";
        if (currSelectedTab == 0) {
            actionName = "view_fivedang_stockdetail_page";
        } else if (currSelectedTab == 1) {
            actionName = "view_details_stockdetail_page";
        } else {
            actionName = "view_largesingle_stockdetail_page";
        }
        new TrackingEvent(actionName).post();
    }

    private void unsubscribeMmp() {
        if (mmpSubscription != null) {
            mmpSubscription.cancel();
        }
    }

    /**
     * The argument key must match the one read in onViewCreated.
     */
    public static IndividualDetailFragment newInstance(CategoryInfo info) {
        IndividualDetailFragment fragment = new IndividualDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("indeividual_category_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only text colour is applied: the selected child gets panel.subText, the others panel.text.
     * Every child of tabContainer must be a TextView for the cast.
     */
    private void updateTabColors() {
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView text = (TextView) tabContainer.getChildAt(i);
                int textColor = i == selectedTab ? ChartTheme.instance.panel.subText : ChartTheme.instance.panel.text;
                int backGroundColor = i == selectedTab ? ChartTheme.instance.panel.subBackground : ChartTheme.instance.panel.background;
                text.setTextColor(textColor);
            }
        }
    }

    /**
     * Expects categoryInfo to be set already, as onViewCreated does before calling it. Initial
     * tab: type 0 always opens depth. Other types open details when isHkUsHsgt is true, else
     * depth.
     */
    private void initViews(View view) {
        touchLayout = (TouchLayout) view.findViewById(R.id.fl_container);
        topContainer = (RelativeLayout) view.findViewById(R.id.top_container);
        fiveOrderView = (FiveOrderView) view.findViewById(R.id.five_order_view);
        fiveOrderViewHp = (FiveOrderViewHP) view.findViewById(R.id.five_order_view_up);
        bigOrderView = (BigOrderView) view.findViewById(R.id.big_order_view);

        detailView = (DetailView) view.findViewById(R.id.detail_view);
        detailView.setOnDetailViewListener(this);

        viewList.clear();
        viewList.add(fiveOrderView);
        viewList.add(detailView);
        viewList.add(bigOrderView);
        tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab_container);
        tvFiveOrder = (TextView) view.findViewById(R.id.tv_five_order);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvBigOrder = (TextView) view.findViewById(R.id.tv_big_order);

        bigOrderView.setMarketCode(categoryInfo.id);

        tvFiveOrder.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvBigOrder.setOnClickListener(this);
        touchLayout.setOnTouchedListener(this);

        if (categoryInfo.type == 0) {
            selectTab(0);
        } else {
            if (categoryInfo.isHkUsHsgt()) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }

        detailView.setCategoryInfo(categoryInfo);
        fiveOrderViewHp.setCategoryInfo(categoryInfo);
        // Maps the category to a panel type: type 0 gives 1 and type 2 gives 2. Type 3 gives 3
        // when the market equals "COMEX" ignoring case, else 4. Any other type keeps 0.
        int type = 0;
        if (categoryInfo.type == 0) {
            type = 1;
        } else if (categoryInfo.type == 2) {
            type = 2;
        } else if (categoryInfo.type == 3) {
            if (categoryInfo.getMarket().equalsIgnoreCase("COMEX")) {
                type = 3;
            } else {
                type = 4;
            }
        }
        fiveOrderViewHp.setType(type);
        // The margin is set in pixels while bottomMargin keeps the dp value. A later
        // setBottomVisible(false) then restores the same height, for example 260 dp after
        // expanding.
        fiveOrderViewHp.setOnTitleClickListener(new FiveOrderViewHP.OnExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
                if (isExpand) {
                    layoutParams.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(260f));
                    bottomMargin = 260;
                } else {
                    layoutParams.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(73f));
                    bottomMargin = 73;
                }
            }
        });
        // The landscape panel starts hidden; setBottomVisible(false) shows it.
        fiveOrderViewHp.setVisible(View.GONE);
        fiveOrderView.categoryInfo = this.categoryInfo;
    }

    /**
     * Re-selecting the current tab does nothing, including no tracking event. Tracking and the
     * parent callback run before selectedTab changes. Non-selected views become INVISIBLE, not
     * GONE, so they keep their layout space. The loop reads viewList by tab child index, so
     * tabContainer needs exactly as many children as viewList has entries.
     */
    private void selectTab(final int selected) {
        if (selected == selectedTab) {
            return;
        }

        trackTab(selected);
        if (parentListener != null) {
            parentListener.onTabSelected(selected);
        }

        selectedTab = selected;

        updateTabColors();

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            int visibility = i == selectedTab ? View.VISIBLE : View.INVISIBLE;
            View view = viewList.get(i);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

        // Entering the details tab scrolls to the top. History reloads only on the first visit or
        // after a failed history request, per firstLoad and tickLoaded.
        if (selectedTab == 1 && detailView != null) {
            detailView.scrollToTop();
            if ((firstLoad || tickLoaded) && selected == 1) {
                loadDetails(false);
            }
        }
    }

    /**
     * Removes any queued refreshRunnable so the stream is not reopened twice. It cancels both
     * requests and then asks for realtime ticks from detailView.getStartId().
     */
    private void subscribeTicks() {
        handler.removeCallbacks(refreshRunnable);
        if (tickSubscription != null) {
            tickSubscription.cancel();
        }
        if (startTickSubscription != null) {
            startTickSubscription.cancel();
        }

        this.startTickSubscription = QuoteRequests.requestRealtimeTicks(
                categoryInfo.getStock(), detailView.getStartId(), new ResponseCallback<List<Tick>>() {
                    @Override
                    protected void onSuccess(List<Tick> ticks) {
                        if (destroyed) {
                            return;
                        }
                        scheduleTickUpdate(ticks);
                    }
                });
    }

    /**
     * Batches realtime ticks so the view refreshes at most once per second. Ticks that arrive
     * while a flush is pending are only appended; for example, three responses within 1000 ms give
     * one refresh. An empty batch leaves the view as is, but the buffer is still cleared. If
     * destroyed, the flag is cleared and the buffered ticks are dropped unflushed.
     */
    private void scheduleTickUpdate(List<Tick> ticks) {
        pendingTicks.addAll(ticks);
        if (tickScheduled) {
            return;
        }

        tickScheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tickScheduled = false;
                if (destroyed) {
                    pendingTicks.clear();
                    return;
                }
                // Only a non-empty batch refreshes the view; an empty one leaves the shown list
                // unchanged.
                List<TradeDetail> details = Lists.reverse(ChartDataBuilder.toTradeDetails(pendingTicks));
                if (details != null && !details.isEmpty()) {
                    detailView.refreshDetails(details);
                }
                pendingTicks.clear();
            }
        }, 1000);
    }

    /**
     * Needs the views to exist, since fiveOrderViewHp is used without a null check.
     */
    public void setLogin(boolean isLogin) {
        fiveOrderViewHp.setLogin(isLogin);
    }

    @Override
    public void onLoadMore() {
        loadDetails(true);
    }

    /**
     * Reapplies the current theme to each view that exists and to the tab text colours; it
     * detaches nothing. The null checks let it run before initViews.
     */
    public void releaseViews() {
        if (fiveOrderView != null) {
            fiveOrderView.applyColors();
        }
        if (detailView != null) {
            detailView.applyTheme();
        }
        if (bigOrderView != null) {
            bigOrderView.refreshTheme();
        }
        updateTabColors();
    }

    /**
     * Visible: zero margin and the landscape panel hidden. Not visible: bottomMargin passed
     * through Utils.convertDpToPixel, with the panel shown.
     */
    public void setBottomVisible(boolean isVisible) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        if (isVisible) {
            layoutParams.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(0f));
            fiveOrderViewHp.setVisible(View.GONE);
        } else {
            // bottomMargin is in dp, so 73 becomes 73 dp in pixels for the current display.
            float margin = Utils.convertDpToPixel(bottomMargin);
            layoutParams.setMargins(0, 0, 0, (int) margin);
            fiveOrderViewHp.setVisible(View.VISIBLE);
        }
    }

    /**
     * Touching the panel cycles tabs for type 0 only: 0 to 1, 1 to 2, and 2 back to 0.
     */
    @Override
    public void onTouched() {
        if (categoryInfo.type == 0) {
            int nextIndex = selectedTab == 2 ? 0 : selectedTab + 1;
            selectTab(nextIndex);
        }
    }

    /**
     * Ignored when the fragment is not attached or the view has not been created.
     */
    public void updateBigOrderScale(float amount) {
        if (bigOrderView != null && isAdded()) {
            bigOrderView.setThreshold(amount);
        }
    }

    /**
     * Called from onResume; the depth request is made only while the fragment is attached.
     */
    public void subscribeMmpIfAdded() {
        if (isAdded()) {
            subscribeMmp();
        } else {
            fiveOrder = fiveOrder;
        }
    }

    /**
     * Reloads history (not load more) only when the details tab is showing.
     */
    public void refreshDetailIfVisible() {
        if (detailView != null && isAdded() && selectedTab == 1) {
            loadDetails(false);
        }
    }

    /**
     * Any clicked view other than the first two tab labels selects tab 2. The instrumentation
     * enter and exit calls bracket the handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int selected = 0;
        if (v.getId() == tvFiveOrder.getId()) {
            selected = 0;
        } else if (v.getId() == tvDetail.getId()) {
            selected = 1;
        } else {
            selected = 2;
        }
        selectTab(selected);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the activity's requested orientation, not newConfig. For type 0, landscape forces
        // the details tab and hides the tabs, and portrait shows them again. Other types keep the
        // tabs hidden as set in onViewCreated.
        int orientation = getActivity().getRequestedOrientation();
        if (categoryInfo.type == 0) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                selectTab(1);
                tabContainer.setVisibility(View.GONE);
            } else {
                tabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates without attaching to the container; the instrumentation begin and end calls wrap
     * the inflation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment", container);
        View view = inflater.inflate(R.layout.fragment_individual_detail, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before cancelling requests so any callback already queued returns early. Removing
        // refreshRunnable stops a posted stream restart.
        destroyed = true;
        handler.removeCallbacks(refreshRunnable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (tickSubscription != null) {
            tickSubscription.cancel();
        }
        if (startTickSubscription != null) {
            startTickSubscription.cancel();
        }
    }

    /**
     * Received only while registered, between onResume and onPause. Events with no market code, no
     * depth or a different market code than this stock are ignored. Otherwise the same portrait
     * and landscape rule as subscribeMmp applies.
     */
    @Subscribe
    public void onMmpEvent(MmpEvent event) {
        if (event != null && !TextUtils.isEmpty(event.marketCode) && event.mmp != null) {
            if (TextUtils.equals(event.marketCode, categoryInfo.getStock().getMarketCode())) {
                if (fiveOrderView != null) {
                    fiveOrderView.updateDepth(event.mmp);
                }
                if (fiveOrderViewHp != null && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    fiveOrderViewHp.updateDepth(event.mmp);
                }
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();

        // Stops both tick streams and the depth request while paused. onResume restarts depth and,
        // if the details tab is showing, history.
        if (tickSubscription != null) {
            tickSubscription.cancel();
        }
        if (startTickSubscription != null) {
            startTickSubscription.cancel();
        }
        unsubscribeMmp();

        EventBus.getDefault().unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment");
        super.onResume();
        // Order matters: depth and history requests start before EventBus registration, which is
        // undone in onPause.
        subscribeMmpIfAdded();
        refreshDetailIfVisible();
        EventBus.getDefault().register(this);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared so the new view's callbacks are accepted again after an earlier onDestroyView.
        destroyed = false;
        categoryInfo = getArguments().getParcelable("indeividual_category_info");

        initViews(view);

        // Only type 0 gets the tab strip; other types stay on the tab picked in initViews.
        if (categoryInfo.type != 0) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * A load that is not load more marks the first load as done, so selectTab stops forcing
     * reloads.
     */
    public void loadDetails(boolean isLoadMore) {
        if (!isLoadMore) {
            firstLoad = false;
        }
        loadTicks(isLoadMore);
    }

    /**
     * May be null; selectTab checks before calling onTabSelected.
     */
    public void setParentListener(ChartLinkageListener listener) {
        this.parentListener = listener;
    }


    /**
     * This and the remaining lifecycle overrides only add instrumentation calls around the
     * superclass call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.fragment.IndividualDetailFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
