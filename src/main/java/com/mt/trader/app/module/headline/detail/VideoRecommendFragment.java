/*
 * Shows a short list of recommended videos for a publisher and opens the video detail screen when
 * one is tapped. onCreateView inflates the layout, binds the views and reads the arguments;
 * onViewCreated then sets up the list and asks VideoCommentPresenter for the publisher's dynamics.
 * The presenter answers through the VideoCommentView callbacks, and showDynamics filters the
 * result before handing it to the adapter. Bound views become null after onDestroyView, which is
 * why the callbacks check them first. The remaining lifecycle overrides wrap the superclass calls
 * with instrumentation session hooks.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mt.trade.ib.R;
import com.mt.trader.app.module.headline.detail.adapter.VideoRecommendAdapter;
import com.mt.trader.app.module.headline.detail.presenter.VideoCommentPresenter;
import com.mt.trader.app.module.headline.detail.view.VideoCommentView;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;
import com.sina.ggt.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class VideoRecommendFragment extends NBLazyFragment<VideoCommentPresenter> implements VideoCommentView{
    /**
     * Id of the video on screen, read from the "news_id" argument; recommendations with this id
     * are left out.
     */
    private String newsId;
    /**
     * Read from the "publisher_id" argument and passed to every loadDynamics call, including the
     * retry.
     */
    private String publisherId;

    @BindView(R.id.rv)
    FixedRecycleView recycleView;
    @BindView(R.id.progressContent)
    ProgressContent progressContent;

    private boolean needReload;

    private Unbinder unbinder;

    private VideoRecommendAdapter adapter;

    /**
     * The bundle keys written here must match the ones readArguments reads back.
     */
    public static VideoRecommendFragment newInstance(String newsId, String publisher_id, String circleNewsId) {
        VideoRecommendFragment fragment = new VideoRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("news_id", newsId);
        bundle.putString("publisher_id", publisher_id);
        bundle.putString("circleNewsId", circleNewsId);
        fragment.setArguments(bundle);

        return fragment;
    }

    // Skips the video currently shown and keeps at most five entries
    private List<RecommendInfo> filterRecommends(List<RecommendInfo> recommendList) {
        List<RecommendInfo> list = new ArrayList<>();

        for (RecommendInfo info : recommendList) {
            // The size check runs before each add, so at most five entries pass. Example: with
            // eight entries where the second matches newsId, entries 1, 3, 4, 5 and 6 are kept.
            // Each entry's newsId must be non-null because equals is called on it; if this.newsId
            // is null, nothing is skipped.
            if (!info.newsId.equals(this.newsId) && list.size() <= 4) {
                list.add(info);
            }
        }

        return list;
    }

    /**
     * Returns null before the views are bound and after unbind. Otherwise it searches
     * recycleView's own view hierarchy on every call.
     */
    private LinearLayout getNoMoreContainer() {
        if (recycleView == null) {
            return null;
        }
        return (LinearLayout) recycleView.findViewById(com.mt.trader.app.R.id.ll_no_more_container);
    }

    /**
     * Must run before onViewCreated, which uses publisherId. With no arguments, both ids stay
     * null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            this.newsId = getArguments().getString("news_id");
            this.publisherId = getArguments().getString("publisher_id");
            String circleNewsId = getArguments().getString("circleNewsId");
        }
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);

        this.adapter = new VideoRecommendAdapter();
        // The tapped item is passed as an Object and cast back to RecommendInfo in
        // openVideoDetail.
        this.adapter.setOnItemClickListener(item -> openVideoDetail(item));
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setAdapter(adapter);

        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onErrorClick() {
                // The retry reloads the same publisher's dynamics.
                needReload = false;
                presenter.loadDynamics(publisherId);
            }
        });
    }

    private void openVideoDetail(Object item) {
        // Assumes the adapter only hands out RecommendInfo items; the whole record goes to the
        // detail screen under "news_info".
        RecommendInfo itemData = (RecommendInfo) item;

        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
        intent.putExtra("news_info", itemData);
        startActivity(intent);
    }

    @Override
    public VideoCommentPresenter createPresenter() {
        // The presenter gets the activity as its context, not the fragment.
        return new VideoCommentPresenter(getActivity(), this);
    }

    @Override
    public void showEmpty() {
        // Guards against presenter callbacks that arrive after onDestroyView has cleared the bound
        // views.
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
        // Leaving the empty state switches ProgressContent back to showing the list.
        progressContent.showContent();
    }

    @Override
    public void hideLoading() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment", container);
        View view = LayoutInflater.from(getContext()).inflate(com.mt.trader.app.R.layout.fragment_recommend_list_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Reading the arguments here sets the ids before onViewCreated triggers the first load.
        readArguments();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().
                getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is cleared after use because calling unbind a second time throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Starts the first load only after initView, so the adapter exists by the time
        // showDynamics can run.
        presenter.loadDynamics(publisherId);
    }

    @Override
    public void showDynamics(List<RecommendInfo> data) {
        if (data == null || recycleView == null || adapter == null) {
            return;
        }
        // The adapter's data is replaced rather than appended, and the list is scrolled back to
        // the first item.
        adapter.setNewData(filterRecommends(data));
        recycleView.scrollToPosition(0);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Returns quietly when the views are not bound.
        if (getNoMoreContainer() == null) {
            return;
        }
        getNoMoreContainer().setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showLikeInfo(VideoDetailLikeInfo likeInfo) {

    }

    @Override
    public void showComments(List<VideoDetailCommentInfo> videoDetailCommentInfos) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so it covers the superclass work; the same
        // begin-before, end-after order brackets onCreateView, onStart and onResume.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().
                getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment");

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoRecommendFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
