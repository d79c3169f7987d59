/*
 * Shows a paged feed of recommended news and video items in a RecyclerView. Pages are requested
 * through RecommendListPresenter and rendered by NewRecommendListAdapter. The presenter answers
 * through RecommendListView: addRecommendList hands a list to adapter.setData and schedules the
 * first quote subscription, setRecommendList hands one to adapter.appendData, and
 * setLoadMoreVisible sets the adapter's noMoreData flag that stops paging. Quote subscriptions
 * cover only the rows on screen: scrolling, touch moves and CircleNewsMarkerB clear canSubscribe,
 * and 200 ms after the list goes idle the visible range is subscribed again. EventBus handlers
 * receive events from onCreate until onDestroy.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.login.freelogin.FreeLoginManager;

import com.nortevio.logutil.LogUtil;
import com.nortevio.ngt.player.YtxPlayerView;
import com.nortevio.quotedata.rate.StockUtils;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.lorneza.data.Stock;
import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.module.headline.detail.PublisherActivity;
import com.mt.trader.app.module.headline.detail.VideoDetailActivity;
import com.mt.trader.app.module.headline.recommend.recommendlist.listener.RecommendListener;
import com.mt.trader.app.module.headline.recommend.recommendlist.listener.VideoActionListener;
import com.mt.trader.app.module.home.circle.CircleNewsParam;
import com.mt.trader.app.module.home.circle.CircleNewsMarkerB;
import com.mt.trader.app.module.home.circle.HomeRefreshEvent;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.module.quotation.optional.hotStock.BaseSubscribeFragment;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.topic.TopicDetailActivity;
import com.mt.trader.app.module.topic.TopicFlags;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.ColumnCodeType;
import com.sina.ggt.httpprovider.data.RecommendColum;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class RecommendListFragment extends BaseSubscribeFragment<RecommendListPresenter>
        implements RecommendListView, VideoActionListener, RecommendListener {

    /**
     * Column type from the "type_key" argument. It is compared with HOME_NEWS_DISCOVERY to pick
     * the placeholder count and adapter type, and it is passed to every requestNewsList call.
     * createPlaceholders and setupRecyclerView call equals on it, so it must be non-null by
     * onViewCreated.
     */
    private String typeKey;
    /**
     * True from onVisible until onInvisible. HomeRefreshEvent reloads and the throttled stock
     * redraws in onStocksUpdated both depend on it.
     */
    private boolean isResumed = false;
    /**
     * Set when the scroll listener requests the next page and cleared in hideLoadMoreFoot. While
     * it is set, further idle scrolls send no duplicate page request.
     */
    private boolean loadingMore = false;

    /**
     * Time in milliseconds of the last throttled stock redraw. Zero makes the next onStocksUpdated
     * redraw unconditionally, and it is reset to zero whenever list data arrives.
     */
    private long lastRefreshTime = 0L;
    private String logTag = "RecommendListFragment";
    /**
     * newInstance always stores true here; false only when the argument is absent. It selects
     * "adapter_type_all" and is passed with each page request.
     */
    private boolean isSubject = false;
    private static String subjectKey = "key_is_subject";

    @BindView(com.mt.trade.ib.R.id.progress_content)
    ProgressContent progressContent;
    @BindView(com.mt.trade.ib.R.id.rv)
    FixedRecycleView recycleView;
    private NewRecommendListAdapter adapter;
    HashMap<String, Stock> stockMap = new HashMap<>();
    /**
     * The same list instance is returned by provideStocks and getStocks and redrawn with
     * adapter.updateStocks. This class never reassigns or fills it itself.
     */
    ArrayList<Stock> stockList = new ArrayList<>();
    /**
     * Cleared while the list scrolls, on ACTION_MOVE touches and on CircleNewsMarkerB, and set
     * again when scrolling goes idle. Delayed subscriptions and throttled redraws check it at run
     * time.
     */
    private boolean canSubscribe = true;
    /**
     * Cleared by scheduleInitialSubscribe, so only the first addRecommendList schedules the
     * delayed subscription.
     */
    private boolean firstLoad = true; // 标记首次加载

    /**
     * Any ACTION_MOVE cancels a pending delayed subscription by clearing canSubscribe. Returning
     * false leaves the touch unconsumed, so the RecyclerView still scrolls.
     */
    private boolean handleTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            canSubscribe = false;
        }
        return false;
    }

    /**
     * The subject flag is always true here, so fragments built this way use the all-types adapter
     * whatever the type.
     */
    public static RecommendListFragment newInstance(String type) {
        RecommendListFragment fragment = new RecommendListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_key", type);
        bundle.putBoolean(subjectKey, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Two empty RecommendInfo rows for the discovery column, six for any other type. They are
     * shown only inside MainActivity until real data replaces them.
     */
    private List<RecommendInfo> createPlaceholders() {
        List<RecommendInfo> placeholders = new ArrayList<>();
        int count = typeKey.equals(ColumnCodeType.HOME_NEWS_DISCOVERY.getType()) ? 2 : 6;
        for (int i = 0; i < count; i++) {
            placeholders.add(new RecommendInfo()); // 占位对象
        }
        return placeholders;
    }

    /**
     * 安排行情订阅任务
     */
    private void scheduleInitialSubscribe() {
        // Runs once per fragment instance. The posted delay lets the list lay out the rows just
        // set before the visible range is read. subscribeIfVisible rechecks canSubscribe, so a
        // scroll started during the 200 ms drops this subscription.
        if (firstLoad) {
            firstLoad = false;
            new Handler().postDelayed(() -> subscribeIfVisible(), 200);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment");

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        // Arguments are read before super.onCreate, so typeKey and isSubject are ready for
        // everything that follows.
        if (getArguments() != null) {
            typeKey = getArguments().getString("type_key");
            isSubject = getArguments().getBoolean(subjectKey, false);
        }
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Events can arrive before the view exists, which is
        // why some handlers check adapter or presenter for null.
        EventBus.getDefault().register(this);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment",container);
        View view = LayoutInflater.from(getContext()).inflate(com.mt.trader.app.R.layout.fragment_recommend_list, container, false);
        // Fills progressContent and recycleView; setupRecyclerView in onViewCreated depends on
        // both being bound.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.releasePlayer();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onExitBackEvent(LandscapeBackEvent event) {
        // The landscape back event is forwarded only once setupRecyclerView has created the
        // adapter.
        if (adapter != null) {
            adapter.handleBackPressed();
        }
    }


    @Subscribe
    public void onLoginEvent(BooleanHolder event) {
        // Any BooleanHolder event triggers a full first-page reload, whatever value it carries.
        reloadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views bound in onCreateView and typeKey read in onCreate.
        setupRecyclerView();
    }

    @Override
    public void resetContentView() {
        if (progressContent == null) return;
        progressContent.showContent();
    }

    @Override
    public RecommendListPresenter createPresenter() {
        return new RecommendListPresenter(new NewStockModel(), this);
    }

    // 在 RecommendListFragment 中获取 TextView 的方法
    private TextView getRefreshFoot() {
        // findViewById on the RecyclerView finds the footer only while its row is attached, and
        // returns null otherwise. The footer helpers check for that null.
        return recycleView == null ? null : (TextView) recycleView.findViewById(com.mt.trader.app.R.id.iv_refresh_foot);
    }

    // 获取 LinearLayout 的方法
    private LinearLayout getNoMoreContainer() {
        return recycleView == null ? null : (LinearLayout) recycleView.findViewById(com.mt.trader.app.R.id.ll_no_more_container);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        // For example, a "video" type with isSubject false gets "adapter_type_video". Discovery or
        // any subject fragment gets "adapter_type_all".
        String adapterType = isSubject || typeKey.equals(ColumnCodeType.HOME_NEWS_DISCOVERY.getType()) ? "adapter_type_all" : "adapter_type_video";
        adapter = new NewRecommendListAdapter(getActivity(), adapterType);
        adapter.setRecommendListener(this);
        adapter.setVideoActionListener(this);
        // Column tags are shown except when the host is TopicDetailActivity.
        adapter.setShowColumn(!(getActivity() instanceof TopicDetailActivity));
        recycleView.setAdapter(adapter);
        if (isInMainActivity()) {
            // The skeleton rows stay until addRecommendList calls setData with real items.
            adapter.setData(createPlaceholders(), true); // 显示骨架屏
        }
        // 滚动监听：加载更多数据
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is considered only when no page request is pending and the adapter has
                // rows.
                if (!loadingMore&&recycleView.getAdapter() != null &&
                        recycleView.getAdapter().getItemCount() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !adapter.noMoreData) {
                        LinearLayoutManager last = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisible = last.findLastVisibleItemPosition();
                        // With 20 items and the last visible position at 18, 20 − 18 = 2 ≤ 2, so
                        // the next page is requested. At position 17 the gap is 3 and nothing
                        // happens. loadingMore then blocks repeats until hideLoadMoreFoot.
                        if ((recycleView.getAdapter().getItemCount() - lastVisible) <= 2) {
                            presenter.requestNewsList(false, typeKey, isSubject);
                            loadingMore = true;
                        }
                    }

                }
                // Each idle state posts its own Runnable, and earlier ones are not cancelled. Each
                // checks canSubscribe only when it runs, so any scroll, move or marker event
                // within 200 ms suppresses it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    canSubscribe = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canSubscribe) {
                                subscribeVisibleQuotations();
                            }
                        }
                    }, 200);
                } else {
                    // 滑动中
                    canSubscribe = false;
                }
            }
        });

        // 触摸事件：停止预加载订阅
        recycleView.setOnTouchListener((v, event) -> {
            // Returning false lets the RecyclerView handle the same touch normally.
            return handleTouchEvent(v, event);
        });

        // 加载状态监听
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onErrorClick() {
                // Retry after an error shows the spinner and requests the first page again.
                progressContent.justShowProgress();
                presenter.requestNewsList(true, typeKey, isSubject);
            }
        });
    }


    @Subscribe
    public void homeNewsSubScribeEvent(CircleNewsMarkerB event) {
        // Suppresses pending delayed subscriptions and throttled redraws until the next idle
        // scroll sets the flag again.
        canSubscribe = false;
    }

    @Subscribe
    public void homeRefreshEvent(HomeRefreshEvent event) {
        // Refresh requests are ignored while the fragment is not visible.
        if (isResumed) {
            reloadData();
        }
    }

    @Subscribe
    public void homeTopicVisibilityEvent(TopicFlags topicFlags) {
        topicFlags.isEnabled();
        throw null;
    }

    private void openStockDetail(Stock stock) {
        if (stock == null) {
            return;
        }
        if (StockUtils.isUsMainIndex(stock.getMarketCode())) {
            getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "article_related"));
        } else if (StockUtils.isHkIndex(stock.getMarketCode())) {
            getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "article_related"));
        } else {
            getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "article_related"));
        }
    }

    private void subscribeIfVisible() {
        // Gates only on canSubscribe.
        if (canSubscribe) {
            subscribeVisibleQuotations();
        }
    }

    public void reloadData() {
        // True requests the first page again. It does nothing while presenter is null.
        if (presenter != null) {
            presenter.requestNewsList(true, typeKey, isSubject);
        }
    }


    @Override
    public void hideLoadMoreFoot() {
        // loadingMore is cleared even when the footer row is not attached, so paging can resume.
        loadingMore = false;
        if (getRefreshFoot() == null) {
            return;
        }
        getRefreshFoot().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first page is requested on first visibility, so tabs never shown send no request.
        presenter.requestNewsList(true, typeKey, isSubject);
    }

    public void subscribeVisibleQuotations() {
        // Releasing first keeps only the current range subscribed. Both positions are −1
        // (NO_POSITION) when nothing is laid out, and that range is passed to getStocksInRange as
        // is.
        releaseSubscription(false);
        int firstVisibleItem = ((LinearLayoutManager) recycleView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recycleView.getLayoutManager()).findLastVisibleItemPosition();
        LogUtil.log(logTag, "subscribeVisibleQuotations:\tfirstVisibleItem:" + firstVisibleItem + "\tlastVisibleItem:" + lastVisibleItem);
        setStocks(adapter.getStocksInRange(firstVisibleItem, lastVisibleItem));

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Clearing isResumed stops home refreshes and throttled redraws. Playback is paused and
        // quote subscriptions are dropped.
        isResumed = false;
        adapter.onPause();
        releaseSubscription(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Subscribes immediately, with no delay and no canSubscribe check.
        isResumed = true;
        adapter.registerListener();
        subscribeVisibleQuotations();
    }


    @Override
    public void onVideoPlay(RecommendInfo recommendInfo, int posi, YtxPlayerView playerView) {
        // Items without attribute, or whose videoSource equals "1", are not resolved here. For the
        // others the presenter loads the URL and answers through playVideo with the same position
        // and player.
        if (recommendInfo.attribute == null || recommendInfo.attribute.videoSource.equals("1")) return;
        presenter.loadVideoUrl(recommendInfo, posi, playerView);
    }

    @Override
    public void onRecommendOpen(RecommendInfo recommendInfo) {
        PublisherActivity.start(
                getActivity(),
                recommendInfo.author.id,
                recommendInfo.author.realName,
                "home_zx"
        );
    }

    @Override
    public HashMap<String, Stock> getStockMap() {
        return stockMap;
    }

    @Override
    public void onVideoClick(RecommendInfo recommendInfo) {
        presenter.loadArticleDetail(getActivity(), recommendInfo.newsId);
    }

    @Override
    public void onColumnSelected(RecommendColum recommendColum) {
        TopicDetailActivity.Launcher.startTopicDetail(getActivity(), recommendColum.code);
    }

    @Override
    public void onRecommendShare(RecommendInfo recommendInfo) {
        // putExtra stores the whole item under "news_info". This compiles only because
        // RecommendInfo is Parcelable or Serializable.
        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        intent.putExtra("news_info", recommendInfo);
        startActivity(intent);
    }

    @Override
    public void playVideo(RecommendVideoUrl model, int posi, YtxPlayerView player) {
        // End of the asynchronous path started by onVideoPlay: the resolved URL is played in the
        // same player at the same position.
        adapter.playVideo(player, posi, model.url);
    }

    @Override
    public void setRecommendList(List<RecommendInfo> recommendList) {
        // Resetting lastRefreshTime to zero makes the next onStocksUpdated redraw even while
        // scrolling. The redraw right after gives new rows their current quotes.
        if (recommendList == null || adapter == null) {
            return;
        }
        adapter.appendData(recommendList);
        lastRefreshTime = 0L;
        adapter.updateStocks(stockList);
    }

    @Override
    public void onStockClick(Stock stockBean) {
        openStockDetail(stockBean);
    }

    @Subscribe
    public void circleNewsIdEvent(CircleNewsParam circleNewsParam) {
        // Updates with an empty news id are ignored.
        if (circleNewsParam == null || adapter == null || StringUtils2.isEmpty(circleNewsParam.getCircleNewsId())) {
            return;
        }
        if (adapter != null) {
            adapter.updateSupport(circleNewsParam.getCircleNewsId(), circleNewsParam.getEnabled());
        }
    }

    @NotNull
    @Override
    public List<Stock> provideStocks() {
        return stockList;
    }

    @Override
    public void onTagClick(String title, String tagCode) {
        if (StringUtils2.isEmpty(title)) {
            return;
        }
    }

    @Override
    public void onRecommendLike(RecommendInfo recommendInfo) {
        // The token stays empty unless a user is logged in.
        String token = "";
        if (UserManager.getInstance().isLoggedIn()) {
            token = UserManager.getInstance().getToken();
        }
        startActivity(WebViewActivityUtil.recommendArticleIntent(getActivity(), "文章", recommendInfo.newsId, token, typeKey));
        if (recommendInfo != null && recommendInfo.columnBeans != null && recommendInfo.columnBeans.size() > 0) {
            if (recommendInfo.columnBeans.get(0) != null) {
                RecommendColum column = recommendInfo.columnBeans.get(0);
                if (column != null) {
                    String name = column.name;
                    String code = column.code;
                }
            }
        }
    }

    public boolean isInMainActivity() {
        // Decides whether skeleton placeholders are shown.
        return getActivity() instanceof MainActivity;
    }

    @Override
    public void addRecommendList(List<RecommendInfo> recommendList) {
        if (recommendList == null || recycleView == null || adapter == null) {
            return;
        }
        // Replaces the current rows, including any skeleton placeholders, with the received list.
        adapter.setData(recommendList, false);
        lastRefreshTime = 0L;
        adapter.updateStocks(stockList);
        // 首次加载完成时安排行情订阅
        scheduleInitialSubscribe();
    }


    @Override
    public void setLoadMoreVisible(boolean isVisible) {
        // The no-more row shows exactly when the last page has come, which also stops paging.
        adapter.noMoreData = isVisible;
        // noMoreData is set before the null check, so paging stops even when the no-more row is
        // not attached.
        if (getNoMoreContainer() == null) return;
        getNoMoreContainer().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateItemStatus(String source, boolean isLike) {
        adapter.updateSupport(source, isLike);
    }

    @Override
    public void showEmptyState() {
        if (progressContent == null) return;
        progressContent.showEmpty();
    }

    @Override
    public void onFollowChanged(String author, Boolean isFollow) {
        // Without a login no request is sent, and the login flow starts instead.
        if (UserManager.getInstance().isLoggedIn()) {
            if (isFollow) {
                presenter.likeVideo(author);
            } else {
                presenter.dislikeVideo(author);
            }
        } else {
            FreeLoginManager.getInstance().startLoginFlow(getActivity(), "other");
        }
    }

    @Override
    public void onStocksUpdated() {
        // && binds tighter than ||, so this reads (elapsed > 2500 && canSubscribe && isResumed) ||
        // lastRefreshTime == 0. For example, with the last redraw at 10 000 ms, an update at 11
        // 000 is skipped, and one at 13 000 redraws if the list is idle and visible.
        if (System.currentTimeMillis() - lastRefreshTime > 2500 && canSubscribe && isResumed || lastRefreshTime == 0L) {
            lastRefreshTime = System.currentTimeMillis();
            adapter.updateStocks(stockList);
        }
    }

    @Override
    public void showErrorState() {
        if (progressContent == null) return;
        progressContent.showError();
    }

    @Override
    public void showContentState() {
        if (progressContent == null) return;
        progressContent.showContent();
    }

    @Override
    public void showLoadMoreFoot() {
        if (getRefreshFoot() == null) {
            return;
        }
        getRefreshFoot().setVisibility(View.VISIBLE);
    }

    @Override
    public ArrayList<Stock> getStocks() {
        return stockList;
    }

    @Override
    public void onPause() {
        // The current visibility is reported along with the pause.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListFragment");
    }
}
