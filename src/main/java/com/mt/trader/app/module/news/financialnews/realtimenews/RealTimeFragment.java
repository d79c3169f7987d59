/*
 * Shows a paged feed of real-time news for one tag at a time, with a tag bar above it, and opens a
 * share dialog or a quote screen from item clicks. The presenter made in createPresenter drives
 * the feed by calling the RealTimeNewsView methods here. Those methods write into the bound
 * RefreshLoadMoreRecyclerView and do nothing once that view is gone. The first visible time loads
 * the tags, which in turn loads the first tag's news. After that, tag clicks, load-more, retries,
 * home refresh events and a return to view after ten minutes each start another presenter load.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.home.circle.HomeRefreshEvent;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.support.widget.RefreshLoadMoreRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.SkinTheme;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class RealTimeFragment extends NBLazyFragment<RealTimeNewsPresenter> implements RealTimeNewsView, RefreshLoadMoreRecyclerView.NeedLoadDataListener, RefreshLoadMoreRecyclerView.StockItemClickListener {

    @BindView(R.id.rlmrv)
    RefreshLoadMoreRecyclerView dataContainer;

    private Unbinder unbinder;

    /**
     * Cleared by the first startRefresh, so only the very first load shows the full progress view;
     * later loads keep the list on screen.
     */
    private boolean needsInitialLoad = true;//是否需要第一次loading加载。

    /**
     * Read from the "is_limit" argument in onCreateView; when true, the container is told through
     * setIsLimit and appendNews holds the list to at most 20 items.
     */
    private boolean isLimit;
    /**
     * Tag reloaded by the ten-minute visibility check and by home refresh events; it is kept apart
     * from the presenter's own current tag and is changed here only by onTagClick.
     */
    private String currentTag = "ztcj_7x24_1";
    /**
     * Time of the last visibility check in milliseconds; zero means the fragment has not become
     * visible yet.
     */
    long lastRefreshTime = 0L;
    /**
     * The limit flag goes into the fragment arguments, where Android keeps it across re-creation,
     * and onCreateView reads it back.
     */
    public static RealTimeFragment newInstance(boolean isLimit) {
        RealTimeFragment fragment = new RealTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_limit", isLimit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }

    /**
     * Runs from onViewCreated, after onCreateView has bound dataContainer and read isLimit, so the
     * flag and both listeners reach the live container.
     */
    private void setupListeners() {
        if (dataContainer == null) return;
        dataContainer.setIsLimit(isLimit);
        dataContainer.setNeedLoadDataListener(this);
        dataContainer.setStockItemClickListener(this);
    }

    @Override
    protected void onFirstInvisible() {
        super.onFirstInvisible();
    }

    /**
     * Tag loading starts only on the first visible time; the presenter then loads news for the
     * first tag it receives.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        presenter.loadTags();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * The share dialog opens only if the storage permission request reports success, while the
     * analytics click event is sent at once whether or not permission is granted. The dialog's
     * listener just dismisses it.
     */
    @Override
    public void onNewsClick(RealTimeNews news) {
        com.nortevio.nbframework.permission.PermissionRequester.with(getContext()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new SessionEventHandler<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                if (result) {
                    ShareDialog dialog = new ShareDialog(Objects.requireNonNull(getContext()));
                    dialog.setData(Objects.requireNonNull(getActivity()), getChildFragmentManager(), news);
                    dialog.setListener(() -> {
                        dialog.dismiss();
                    });
                    dialog.show();

                }
            }
        });
        new SensorsDataHelper.SensorsDataBuilder().withEventName("click_find_kx_share").track();
    }

    /**
     * Retries the presenter's current tag with refresh false, so lastCreateTime is kept and the
     * request resumes from the last cursor, which is zero if the first page failed.
     */
    @Override
    public void onRetry() {
        presenter.loadTag(presenter.getCurrentTag());//加载失败重新再次请求
    }


    /**
     * Each visible time compares now with the previous visible time and then stores now, so the
     * gap is measured between visibility events rather than from the last reload. For example,
     * visible at 0 and again at 9 min gives no reload; visible again at 20 min is an 11-minute
     * gap, so the current tag reloads from its newest item.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        //solve：fragment显示10分钟重新刷新界面数据的问题
        if (lastRefreshTime != 0) {
            long elapsed = System.currentTimeMillis();
            if (elapsed - lastRefreshTime >= 600000L) {
                lastRefreshTime = elapsed;

                if (presenter != null) {
                    presenter.loadNews(currentTag, true);
                }
            } else {
                lastRefreshTime = elapsed;
            }
        } else {
            lastRefreshTime = System.currentTimeMillis();
        }

    }

    /**
     * The check stops double registration, because both onCreateView and the presenter's
     * finishRefresh call this.
     */
    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * The same object createPresenter returns, kept here so the callbacks can call it directly.
     */
    RealTimeNewsPresenter presenter;

    @Override
    public RealTimeNewsPresenter createPresenter() {
        presenter = new RealTimeNewsPresenter(new NewStockModel(), this);
        return presenter;
    }

    /**
     * Loads the next page of the presenter's current tag; refresh false keeps lastCreateTime as
     * the cursor.
     */
    @Override
    public void onLoadMore() {
        presenter.loadNews(presenter.getCurrentTag(), false);
    }

    /**
     * Tags are shown only when the container and its tag adapter exist; the presenter sends the
     * list with the selected flags already set.
     */
    @Override
    public void showTags(List<HeadlineRealTimeTag> tags) {
        if (tags != null && dataContainer != null && dataContainer.getTagAdapter() != null) {
            dataContainer.showTagRecycler();
            dataContainer.getTagAdapter().setTags(tags);
        }
    }

    /**
     * refresh true resets the presenter's cursor to zero, so the chosen tag loads from its newest
     * item and replaces the list through setNews.
     */
    @Override
    public void onTagClick(HeadlineRealTimeTag tag) {
        presenter.loadNews(tag.tag, true);
        currentTag = tag.tag;
        new SensorsDataHelper.SensorsDataBuilder().withEventName("click_find_kx_button").withParam("title", tag.name).track();
    }

    /**
     * Rewrites the stock in place before opening the quote screen. Every "sh", "sz" and "hk"
     * substring is removed from the symbol, so "sz000001" becomes "000001", and exchange is copied
     * from market. A market of "hk" is then replaced by the fixed "HKSE" market and "HKEX"
     * exchange.
     */
    @Override
    public void onStockClick(Stock stock) {
        if (getActivity() == null) return;
        String symbole = stock.symbol;
        symbole = symbole.replace("sh", "");
        symbole = symbole.replace("sz", "");
        symbole = symbole.replace("hk", "");
        stock.symbol = symbole;
        stock.exchange = stock.market;
        if ("hk".equals(stock.exchange)) {
            stock.market = "HKSE";
            stock.exchange = "HKEX";

        }
        getActivity().startActivity(QuotationDetailActivity.createIntent(getActivity(), stock, "other"));


    }

    @Override
    public void showEmptyView() {
        if (dataContainer == null) return;
        dataContainer.showEmpty();
    }

    @Override
    public void showLoadError() {
        if (dataContainer == null) return;
        dataContainer.showError();
    }

    @Override
    public void hideEmptyView() {
        if (dataContainer == null) return;
        dataContainer.showContent();
    }


    /**
     * Each HomeRefreshEvent reloads the current tag from the newest item. It is ignored
     * while the presenter has the fragment unregistered.
     */
    @Subscribe
    public void homePageRefresh(final HomeRefreshEvent event) {
        presenter.loadNews(currentTag, true);

    }

    @Override
    public void hideLoadingMore() {
        if (dataContainer != null) {
            dataContainer.hideNoMore();
        }
    }

    /**
     * With no limit the page is appended as it is; with a limit the list stops at 20 items.
     * Example: 15 items are shown and a page of 20 arrives, so remainingNum is 5 and only the
     * first 5 are added; once 20 are shown, later pages are dropped.
     */
    @Override
    public void appendNews(List<RealTimeNews> news) {
        if (dataContainer == null || dataContainer.getAdapter() == null) {
            return;
        }
        if (!isLimit) {
            dataContainer.getAdapter().addNews(news);
        } else {
            if (dataContainer.getAdapter().getNewsCount() < 20) {
                int remainingNum = 20 - dataContainer.getAdapter().getNewsCount();
                if (news.size() <= remainingNum) {
                    dataContainer.getAdapter().addNews(news);
                } else {
                    List<RealTimeNews> subNews = news.subList(0, remainingNum);
                    dataContainer.getAdapter().addNews(subNews);
                }

            }
        }
    }

    @Override
    public void finishRefresh() {
        if (dataContainer == null) return;
        dataContainer.hideLoading();
    }


    /**
     * Does nothing in this fragment, though the presenter calls it on each refresh.
     */
    @Override
    public void resetRefreshState() {
    }

    @Override
    public void showNoMoreData() {
        if (dataContainer != null) {
            dataContainer.showNoMore();
        }
    }

    @Override
    public void notifyDataChanged() {
        if (dataContainer != null && dataContainer.getAdapter() != null) {
            dataContainer.getAdapter().refresh();
        }
    }

    /**
     * Reads the limit flag before inflating so that setupListeners, run later from onViewCreated,
     * sees it. The event bus registration here pairs with the unregister in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment", container);
        if (getArguments() != null) {
            isLimit = getArguments().getBoolean("is_limit");
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_real_time, container, false);
        unbinder = ButterKnife.bind(this, view);
        registerEventBus();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment");
        return view;
    }

    @Override
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unbinding sets dataContainer to null, so the view callbacks above become no-ops for any
     * response that arrives later. The unbinder is nulled so a second call cannot unbind twice.
     * The presenter's repeating task is also removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        unregisterEventBus();
        presenter.stopAutoRefresh();
    }

    /**
     * Sticky headers are refreshed after a theme change, and only while the container is bound.
     */
    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        super.onThemeUpdate(skinTheme);
        if (dataContainer == null) return;
        dataContainer.refreshStickyHeaders();
    }

    /**
     * Called by the presenter before each non-refresh load; only the first call shows the progress
     * view.
     */
    @Override
    public void startRefresh() {
        if (dataContainer == null) return;
        if (needsInitialLoad) {
            needsInitialLoad = false;
            dataContainer.showProgress();
        }
    }

    /**
     * Replaces the whole list and scrolls back to the top, because the presenter uses it only for
     * a page loaded from the newest item.
     */
    @Override
    public void setNews(List<RealTimeNews> news) {//直接设置
        if (dataContainer == null || dataContainer.getAdapter() == null) return;

        dataContainer.getAdapter().setNews(news);

        if (dataContainer.getRecyclerView() != null) {
            dataContainer.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Each lifecycle override from here to the end only wraps the super call with tracing session
     * calls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment");
    }


}
