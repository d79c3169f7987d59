/*
 * Shows a paged list of comments and the like and comment counters for one news item, identified
 * by the circleNewsId argument that newInstance stores and onCreateView reads. onViewCreated
 * builds the adapter and then calls loadComments, which asks the presenter for the counts and for
 * page 1. Results come back through the VideoCommentView callbacks. showLikeInfo fills the
 * counters and rebroadcasts them on EventBus. showComments either replaces the list or appends to
 * it, depending on the reloadOnLogin and reloadOnRefresh flags. EventBus subscriptions, live
 * between onCreateView and onDestroyView, reload the list after login or a refresh event, or add a
 * newly sent comment.
 */
package com.mt.trader.app.module.headline.detail;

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

import com.nortevio.ytxemotionkeyboard.EmojiTextItem;
import com.nortevio.ytxemotionkeyboard.IndexedLabel;
import com.mt.trader.app.R;
import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.module.headline.detail.adapter.VideoDetailCommentAdapter;
import com.mt.trader.app.module.headline.detail.presenter.VideoCommentPresenter;
import com.mt.trader.app.module.headline.detail.view.TextHolder;
import com.mt.trader.app.module.headline.detail.view.VideoCommentView;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;
import com.sina.ggt.widget.NBLoadMoreView;
import com.sina.ggt.widget.ProgressContent;

import app.login.freelogin.FreeLoginManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class VideoCommentFragment extends NBLazyFragment<VideoCommentPresenter> implements VideoCommentView {

  @BindView(R.id.progress) ProgressContent progressContent;
  @BindView(R.id.rv_comment) RecyclerView recycleViewComment;
  @BindView(R.id.ll_comment_container) LinearLayout llContainer;
  @BindView(R.id.comment_sum) TextView commentSum; //评论数
  @BindView(R.id.tv_like_sum) TextView likeSum; //点赞数
  @BindView(R.id.tv_wait_comment) TextView waitComment; //等待评论提示语



  /**
   * Pages start at 1. loadComments and the error retry reset this to 1, and loadNextPage
   * increments it before each follow-up request.
   */
  private int pageIndex = 1;
  /**
   * Sent with every comment request. updateListState treats any page shorter than 20 items as the
   * last one.
   */
  private int pageSize = 20;
  private VideoDetailCommentAdapter commentAdapter;
  private String circleNewsId;

  /**
   * While true, the next showComments replaces the adapter data instead of appending, then flips
   * the flag back to false. It is set by a login event and by the error retry.
   */
  private boolean reloadOnLogin = false; // 重新登陆
  /**
   * Same replace-once behaviour as reloadOnLogin, for a VideoSupportState refresh. It is checked
   * only after reloadOnLogin, so a pending login reload takes precedence.
   */
  private boolean reloadOnRefresh = false;

  public static VideoCommentFragment newInstance(String newsId, String newsPublisherId, String circleNewsId) {
    VideoCommentFragment fragment = new VideoCommentFragment();
    Bundle args = new Bundle();
    args.putString("news_id", newsId);
    args.putString("publisher_id", newsPublisherId);
    args.putString("circleNewsId", circleNewsId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Resets to page 1 and shows the progress state, then fires two independent requests whose
   * answers arrive in showLikeInfo and showComments. The reset does not clear the adapter: old
   * rows are replaced only when a reload flag is set, otherwise page 1 is appended.
   */
  private void loadComments() {
    pageIndex = 1;
    progressContent.showProgress();
    presenter.loadLikeCount(UserManager.getInstance().getToken(), circleNewsId);
    presenter.loadComments(UserManager.getInstance().getToken(), circleNewsId, pageIndex, pageSize);
  }

  /**
   * Runs in onCreateView, before onViewCreated triggers the first request, so circleNewsId is set
   * by then. Without arguments it stays null and requests go out with a null id.
   */
  private void readArguments() {
    if (getArguments() != null) {
      String newId = getArguments().getString("news_id");
      String publiserId = getArguments().getString("publisher_id");
      circleNewsId = getArguments().getString("circleNewsId");
    }
  }

  /**
   * Must run before loadComments, because showComments and the event handlers use commentAdapter.
   */
  private void setupViews() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

    commentAdapter = new VideoDetailCommentAdapter();
    commentAdapter.setEnableLoadMore(true);
    commentAdapter.setLoadMoreView(new NBLoadMoreView(20));
    // The adapter calls this when the user scrolls to the end and load-more has not been ended.
    // The flags are normally false then, so showComments appends the next page.
    commentAdapter.setOnLoadMoreListener(() -> {
      loadNextPage();
    });

    commentAdapter.setLikeListener(new VideoDetailCommentAdapter.LikeListener() {
      @Override
      public void onLoginRequired() {
        // Only the login flow is started here. onLikeChanged below does nothing with the new like
        // state.
        FreeLoginManager.getInstance().startLoginFlow(getActivity(), "other");
      }

      @Override
      public void onLikeChanged(boolean isLike) {

      }
    });

    recycleViewComment.setLayoutManager(layoutManager);
    recycleViewComment.setAdapter(commentAdapter);

    progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
      @Override
      public void onErrorClick() {
        // A retry restarts at page 1 and sets reloadOnLogin, so the answer replaces whatever rows
        // were shown instead of being appended after them.
        pageIndex = 1;
        reloadOnLogin = true;
        presenter.loadComments(UserManager.getInstance().getToken(), circleNewsId, pageIndex, pageSize);
      }

      @Override
      public void onEmptyClick() {

      }
    });

  }



  /**
   * Increments before requesting. After the first page the next request is page 2, then 3, and so
   * on.
   */
  private void loadNextPage() {
    pageIndex++;
    presenter.loadComments(UserManager.getInstance().getToken(), circleNewsId, pageIndex, pageSize);
  }

  @Override public VideoCommentPresenter createPresenter() {
    return new VideoCommentPresenter(getActivity(), this);
  }

  /**
   * hideEmpty switches the progress view to content. The support flag is persisted through
   * SupportStorage, and both counts are formatted with QuoteFormat.formatLargeAmount. They are
   * then posted on EventBus for other subscribers: an IndexedLabel at index 0 carries the comment
   * count, and an EmojiTextItem at index 1 carries the like count plus the support flag.
   */
  @Override public void showLikeInfo(VideoDetailLikeInfo videoDetailLikeInfo) {
    hideEmpty();
    int supportCount = videoDetailLikeInfo.supportCount;
    int reviewCount = videoDetailLikeInfo.reviewCount;
    int isSupport = videoDetailLikeInfo.newsBean.isSupport;
    SupportStorage.saveSupportCount(getActivity(), isSupport);
    likeSum.setText(QuoteFormat.formatLargeAmount(supportCount) + "");
    commentSum.setText(QuoteFormat.formatLargeAmount(reviewCount) + "");
    EventBus.getDefault().post(new IndexedLabel(0, QuoteFormat.formatLargeAmount(reviewCount) + ""));

    EventBus.getDefault().post(new EmojiTextItem(1, QuoteFormat.formatLargeAmount(supportCount) + "", isSupport));

  }

  /**
   * Checks run in a fixed order: the login reload first, then the refresh reload, then a normal
   * append. Trace with both flags false: page 1 with 20 items is appended and load-more stays
   * open. Page 2 with 5 items is appended and load-more ends. An empty or null page ends
   * load-more, and if the adapter holds nothing the progress view shows its empty state.
   */
  @Override
  public void showComments(List<VideoDetailCommentInfo> commentInfoList) {

    hideEmpty();
    waitComment.setVisibility(View.GONE);
    if (reloadOnLogin) {
      commentAdapter.setNewData(commentInfoList);
      updateListState(commentInfoList);
      reloadOnLogin = !reloadOnLogin;
      return;
    }

    if (reloadOnRefresh) {
      commentAdapter.setNewData(commentInfoList);
      updateListState(commentInfoList);
      reloadOnRefresh = !reloadOnRefresh;
      // onVideoDetailRefresh reloads only when supported is true, so posting false here does not
      // start another reload.
      EventBus.getDefault().post(new VideoSupportState(false));

      return;
    }

    if (commentInfoList != null && !commentInfoList.isEmpty()) {
      commentAdapter.addData(commentInfoList);
      updateListState(commentInfoList);
    } else {
      commentAdapter.loadMoreEnd();
      if (commentAdapter.getItemCount() == 0) {
        progressContent.showEmpty();
      }

    }
  }

  @Override public void setHasMore(boolean hasMore) {

  }

  @Override
  public void showDynamics(List<RecommendInfo> recommendInfoList) {

  }

  /**
   * Only reveals the waiting-for-comments hint. The progress view's own empty state is switched by
   * showComments when an empty page arrives for an empty adapter.
   */
  @Override public void showEmpty() {
    waitComment.setVisibility(View.VISIBLE);
  }

  @Override
  public void showError() {
    // progressContent is null before binding and after the bindings are cleared, so a late
    // presenter callback returns here instead of throwing.
    if (progressContent == null) {
      return;
    }
    progressContent.showError();
  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void hideEmpty() {
    if (progressContent == null) {
      return;
    }
    progressContent.showContent();
  }

  /**
   * Decides whether more pages can load and toggles the hint. For example, 20 items call
   * loadMoreComplete so another page may be requested, and 19 items call loadMoreEnd. An empty
   * list also shows the waiting hint.
   */
  private void updateListState(List<VideoDetailCommentInfo> commentInfoList) {
    if (commentInfoList.size() < 20) {
      commentAdapter.loadMoreEnd();
    } else {
      commentAdapter.loadMoreComplete();
    }
    if (commentInfoList.isEmpty() || commentInfoList.size() == 0) {
      waitComment.setVisibility(View.VISIBLE);
    } else {
      waitComment.setVisibility(View.GONE);
    }

  }

  /**
   * Binds the views, registers for EventBus and reads the arguments before returning the view.
   * Registration here pairs with the unregister in onDestroyView, so the subscribers below fire
   * only while the view exists.
   */
  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment", container);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment_list_new, container, false);
    ButterKnife.bind(this, view);
    EventBus.getDefault().register(this);
    readArguments();
    NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment");
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Only an enabled holder triggers a reload, and the raised flag makes its result replace the
   * current rows.
   */
  @Subscribe public void onLoginStatusChangedEvent(BooleanHolder holder) {
    if (holder.enabled) {
      reloadOnLogin = true;
      loadComments();
    }
  }

  @Subscribe public void onVideoDetailRefresh(VideoSupportState userSupportEvent) {
    if (userSupportEvent.supported) {
      reloadOnRefresh = true;
      loadComments();
    }
  }

  /**
   * Overwrites the like counter with the posted text as-is, without reformatting.
   */
  @Subscribe public void onVideoComment(TextHolder textHolder) {
    likeSum.setText(textHolder.text);
  }

  /**
   * An empty adapter triggers a full reload, which also clears the waiting hint and the empty
   * state. Otherwise the sent comment is appended locally to the end of the list without a server
   * request.
   */
  @Subscribe
  public void onVideoDetailSent(VideoCommentItem videoCommentItem) {
    VideoDetailCommentInfo commentInfo = videoCommentItem.commentInfo;
    if (commentAdapter.getItemCount() == 0) {
      loadComments();
    } else {
      commentAdapter.addData(commentInfo);
    }
  }

  /**
   * Order matters: setupViews creates the adapter that loadComments' results are written into.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
    loadComments();
  }

  /**
   * This and the lifecycle overrides below only bracket the super calls with tracing hooks, and
   * add no screen logic.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(this.getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment");
  }

  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment");
    super.onResume();
    NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.headline.detail.VideoCommentFragment");
  }

  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }

}
