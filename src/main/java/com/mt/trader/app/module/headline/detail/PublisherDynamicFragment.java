/*
 * Shows one publisher's feed of recommended items in a lazily loaded list, paging through a
 * presenter and playing videos inline. createPresenter reads the arguments set by newInstance and
 * keeps the author and type for the rest of the fragment. The type picks both the adapter layout
 * and the resource filter passed to the presenter. The first page loads on first visibility and
 * later pages are requested by a scroll listener; the presenter reports back through view
 * callbacks such as showDynamics, appendDynamics, finishLoadMore, setHasMore and the empty, error
 * and loading states. The adapter calls back for playback and clicks, and playback pauses whenever
 * the fragment becomes invisible.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.domain.DomainUtil;
import com.nortevio.ngt.player.YtxPlayerView;
import com.mt.trade.ib.R;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.module.headline.detail.presenter.HeadlineDetailDynamicPresenter;
import com.mt.trader.app.module.headline.detail.view.HeadlineDetailView;
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListAdapter;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.util.CommonUtils;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class PublisherDynamicFragment extends NBLazyFragment<HeadlineDetailDynamicPresenter> implements HeadlineDetailView<RecommendInfo>, RecommendListAdapter.PlaybackCallback, RecommendListAdapter.ItemActionListener {
    /**
     * Publisher read from the arguments in createPresenter; it must be present because its ID is
     * read there.
     */
    private PublisherData author;
    /**
     * Feed type read from the arguments; it is compared with "recommend_type_all" in
     * createPresenter and initRecycleView, so it must not be null.
     */
    private String type;
    @BindView(R.id.pc)
    ProgressContent progressContent;
    @BindView(R.id.rv)
    FixedRecycleView recycleView;
    private RecommendListAdapter adapter;
    /**
     * True from the moment a next-page request is sent until finishLoadMore runs, so further
     * scrolling cannot request the same page again.
     */
    private boolean loadingMore = false;

    /**
     * Both values go into the arguments bundle so they survive fragment recreation; the author is
     * stored as a Parcelable under "intent_author".
     */
    public static PublisherDynamicFragment newInstance(PublisherData author, String type) {
        PublisherDynamicFragment fragment = new PublisherDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_author", author);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Footer progress view inside the list, or null when the list is not bound or the footer is
     * not currently among its descendants; every caller checks for null first.
     */
    private TextView getRefreshFoot() {
        if (recycleView == null) {
            return null;
        }
        return recycleView.findViewById(com.mt.trader.app.R.id.iv_refresh_foot);
    }

    private LinearLayout getNoMoreContainer() {
        if (recycleView == null) {
            return null;
        }
        return recycleView.findViewById(com.mt.trader.app.R.id.ll_no_more_container);
    }


    /**
     * Any type other than "recommend_type_all" uses the video adapter layout. This reads type, so
     * it must run after createPresenter has set it.
     */
    private void initRecycleView() {
        String typeStr = "adapter_type_video_teacher";
        if(type.equals("recommend_type_all")){
            typeStr = "adapter_type_all_teacher";
        }
        adapter = new RecommendListAdapter(getActivity(), typeStr);
        adapter.setPlaybackCallback(this);
        adapter.setActionListener(this);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loadingMore) {
                    return;
                }
                // Nothing is requested while the list is empty, which includes the time before the
                // first page arrives.
                if (recycleView.getAdapter() != null && recycleView.getAdapter().getItemCount() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Requires the list to use a LinearLayoutManager or a subclass, otherwise
                        // this cast throws. Example: with 20 items and position 18 as the last
                        // visible one, 20 - 18 = 2, so the next page loads; at position 17 the
                        // difference is 3 and nothing happens.
                        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        // load the next page once the list is scrolled to within two items of its end
                        if (recycleView.getAdapter().getItemCount() - position <= 2) {
                            presenter.loadMoreDynamics();
                            loadingMore = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finishLoadMore() {
        // Cleared before the footer check, so paging stays possible even when the footer view is
        // not found.
        loadingMore = false;
        if (getRefreshFoot() == null) {
            return;
        }
        getRefreshFoot().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first page is requested only when the fragment first becomes visible, not when it is
        // created.
        presenter.loadDynamics(false);
    }


    @Override
    public void onVideoClicked(RecommendInfo newsInfo, View view) {
        // A null introduction becomes an empty description, and the image URL falls back to empty
        // when the item has no attribute.
        Share shareVideo = new Share(newsInfo.title, newsInfo.introduction == null ? "" : newsInfo.introduction);
        shareVideo.imageUrl = newsInfo.attribute != null ? newsInfo.attribute.bgImageUrl : "";
        // Both share links come from page templates filled with the item's news ID; the second
        // also receives an empty string, the server ID and the account type, in that order.
        shareVideo.path = String.format(DomainUtil.getPageUrl(PageType.MINI_VIDEO_DETAIL), newsInfo.newsId);
        shareVideo.url = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_VIDEO_DETAIL), newsInfo.newsId, "", AccountHelper.getServerId(), UserManager.getInstance().getAccountType());
        // Shown through the child fragment manager, so the share sheet is tied to this fragment's
        // lifetime.
        ShareFragment.showShare(getChildFragmentManager(), shareVideo);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        adapter.pausePlayback();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        adapter.registerListener();
    }

    @Override
    public void onAuthorClicked(RecommendInfo newsInfo) {
        // Assumes the item has an author; a null author throws here.
        PublisherActivity.start(getActivity(), newsInfo.author.id, newsInfo.author.realName,"articledetail");
    }

    @Override
    public void onVideoPlayed(RecommendInfo videoInfo) {
        // Reports each play to the presenter, together with the item's ID, for its hit count.
        presenter.recordHitCount(getActivity(), videoInfo.newsId);
    }

    @Override
    public HeadlineDetailDynamicPresenter createPresenter() {
        Bundle bundle = getArguments();
        author = bundle.getParcelable("intent_author");
        type = bundle.getString("type");
        // The "recommend_type_all" feed passes no resource type; every other type passes
        // "short.video".
        String resType = type.equals("recommend_type_all") ? null : "short.video";
        return new HeadlineDetailDynamicPresenter(getActivity(), this, author.getId(), "", "",resType);
    }

    @Override
    public void onTitleClicked(RecommendInfo newsInfo) {
        // The whole item is passed to the detail screen as the "news_info" extra.
        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        intent.putExtra("news_info", newsInfo);
        startActivity(intent);
    }

    @Override
    public void showVideoUrl(RecommendVideoUrl recommendVideoUrl, int itemPosition, YtxPlayerView ytxPlayerView) {
        // Receives a resolved video URL with the position and player view it was requested for,
        // and starts playback there.
        adapter.playVideo(ytxPlayerView, itemPosition, recommendVideoUrl.url);
    }

    @Override
    public void appendDynamics(List<RecommendInfo> dynamicInfos) {
        // Ignores a null page and any page that arrives before the adapter exists.
        if (dynamicInfos != null && adapter != null) {
            adapter.appendData(dynamicInfos);
        }
    }

    @Override
    public void onArticleClicked(RecommendInfo newsInfo) {
        // The user token is passed only when logged in; otherwise an empty string is passed.
        String recommendUrl = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getToken() : "";
        startActivity(WebViewActivityUtil.recommendArticleIntent(getActivity(), "文章", newsInfo.newsId, recommendUrl, ""));
    }

    @Override
    public void showEmpty() {
        // The status view can be null when a presenter callback arrives without bound views, so
        // each state change below checks it first.
        if (progressContent == null) {
            return;
        }
        progressContent.showEmpty();
    }

    @Override
    public void showError() {
        if (progressContent == null) {
            return;
        }
        progressContent.showError();
    }

    @Override
    public void hideEmpty() {
        if (progressContent == null) {
            return;
        }
        progressContent.showContent();
    }

    @Override
    public void showLoadMoreLoading() {
        if (getRefreshFoot() == null) {
            return;
        }
        getRefreshFoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayRequested(RecommendInfo videoInfo, int itemPosition, YtxPlayerView ytxPlayerView) {
        // Items without an attribute, and items whose videoSource is "1", are not sent to the
        // presenter, so this method starts nothing for them.
        if (videoInfo.attribute != null && !videoInfo.attribute.videoSource.equals("1")) {
            presenter.loadVideoUrl(videoInfo, itemPosition, ytxPlayerView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment", container);
        // Inflates with the fragment's context rather than the inflater passed in, and attaches to
        // no parent because the fragment manager adds the view.
        View contentView = LayoutInflater.from(getContext()).inflate(com.mt.trader.app.R.layout.fragment_common_list, container, false);
        ButterKnife.bind(this, contentView);
        // The check keeps a recreated view from registering this fragment a second time, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment");
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and stops event delivery. The adapter is created in onViewCreated,
        // so this assumes the view was created.
        adapter.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onExitBackEvent(LandscapeBackEvent event) {
        // The adapter may not exist yet if the event arrives before the view is set up.
        if (adapter != null) {
            adapter.exitFullScreen();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the activity's screen on before the list is set up on the freshly bound view.
        CommonUtils.setKeepScreenOn(getActivity(), true);
        initRecycleView();
    }

    @Override
    public void showLoading() {
        if (progressContent == null) {
            return;
        }
        progressContent.showProgress();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showDynamics(List<RecommendInfo> list) {
        if (list != null && recycleView != null && adapter != null) {
            adapter.replaceData(list);
            // A replaced page always starts at the top of the list.
            recycleView.scrollToPosition(0);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Same null handling as the footer: nothing happens when the container view is not found.
        if (getNoMoreContainer() == null) {
            return;
        }
        getNoMoreContainer().setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end is recorded after it, so the span
        // covers the base class work; the lifecycle overrides below bracket their super calls the
        // same way.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.headline.detail.PublisherDynamicFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
