/*
 * Shows a single video article: it reads the article from the host activity's intent, fills in the
 * author, title and time, sizes a 16:9 player area, and plays the video, asking the server for the
 * URL first when needed. onViewCreated drives setup in a fixed order, and recommendInfo must be
 * loaded first because nearly every later step reads it. Full-screen playback goes through
 * PlayerActivityBinder, which calls attachPlayerView and onPlayerDetached; the fullScreen flag
 * then decides whether onDetach releases the shared player. Comment, like and share actions from
 * the emoji keyboard check login, call the server, and broadcast results on EventBus to the child
 * recommendation and comment fragments.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.login.freelogin.FreeLoginManager;

import com.nortevio.domain.DomainUtil;
import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.player.PlayerActivityBinder;
import com.nortevio.ngt.player.YtxPlayerManager;
import com.nortevio.ngt.player.YtxPlayerView;
import com.nortevio.support.core.utils.ScreenUtils;
import com.nortevio.ytxemotionkeyboard.EmojiTextItem;
import com.nortevio.ytxemotionkeyboard.FlagHolder;
import com.nortevio.ytxemotionkeyboard.callback.CommentCallback;
import com.nortevio.ytxemotionkeyboard.EmotionInputHolder;
import com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragmentComment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.mt.trader.app.R;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.events.BooleanConfig;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.module.home.circle.CircleNewsParam;
import com.mt.trader.app.module.headline.detail.view.TextHolder;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.support.widget.VideoCoverView;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.account.AccountHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.HeaderRefreshView;
import com.sina.ggt.widget.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class VideoDetailFragment extends NBLazyFragment implements PlayerActivityBinder.PlayerListener, CommentCallback {

    @BindView(R.id.circle_image_view)
    CircleImageView circleImageView;
    @BindView(R.id.fixednestedscrollview)
    FixedNestedScrollView fixednestedscrollview;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView courseTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.fl_comment_container)
    FrameLayout flCommentContainer;

    /**
     * Marked nullable for binding, but initPlayer and bindPlayerView dereference it, so the
     * inflated layout must contain this view.
     */
    @BindView(R.id.video_controller)
    @Nullable
    VideoCoverView coverView;
    @BindView(R.id.pltv_video)
    @Nullable
    YtxPlayerView ytxPlayerView;
    @BindView(R.id.iv_back_landscape)
    ImageView ivBack;
    /**
     * Also nullable for binding, but initViews, setVideoContainerSize and the layout listener all
     * read it directly.
     */
    @BindView(R.id.rl_container)
    @Nullable
    RelativeLayout videoContainer;
    @BindView(R.id.fl_recommend_container)
    FrameLayout flRecommendContainer;
    @BindView(R.id.fl_content_container)
    FrameLayout flContentContainer;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.ll_ower)
    LinearLayout llOwer;
    @BindView(R.id.ll_share_content)
    View llShare;

    /**
     * True from attachPlayerView until onPlayerDetached; onDetach and onExitBackEvent read it to
     * tell inline playback from full screen.
     */
    private boolean fullScreen;
    /**
     * Built in initKeyboard during onViewCreated; stays null before that, which is why
     * hideKeyboard checks it.
     */
    private EmotionInputHolder emotionKeyboardFragment;
    /**
     * Article parsed from the intent extra "news_info". playVideo and loadVideoUrl change its
     * isLoadedVideoUrl flag and attribute.articleVideo.
     */
    private RecommendInfo recommendInfo;
    private VideoCommentFragment commentFragment;

    /**
     * Keeps BooleanConfig events from repeating: postPauseEvent posts only on a false-to-true
     * change, and releasePause only on true-to-false.
     */
    private boolean paused = false;
    /**
     * Tracks whether the comment area is scrolled to the top. The scroll listener sets it on every
     * scroll change, and onCommentIconClick toggles it.
     */
    private boolean commentShown = false;

    /**
     * Links a cover view and a player view both ways: the cover gets the player and its
     * controller, and the player reports binding to the cover. Used for the inline player in
     * initPlayer and the full-screen one in attachPlayerView. loadCoverImage reads recommendInfo,
     * so it must already be set.
     */
    private void bindPlayerView(YtxPlayerView playerView, VideoCoverView videoCover) {
        videoCover.setPlayerView(playerView);
        videoCover.setVisibility(View.VISIBLE);
        videoCover.setControlView(playerView.getController());
        playerView.setOnBindPlayerListener(videoCover);
        loadCoverImage(playerView, recommendInfo);
    }

    /**
     * The bundle stays empty; the fragment takes its data from the activity intent in
     * loadNewsInfo, not from arguments.
     */
    public static VideoDetailFragment newInstance() {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forces portrait first, then asks the binder to leave full screen; onPlayerDetached is where
     * fullScreen is cleared.
     */
    private void exitFullScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerActivityBinder.getInstance().exitFullScreen(getActivity());
    }

    /**
     * Fetches a playable URL for newsId. The token is sent only when the user is logged in,
     * otherwise null.
     */
    private void loadVideoUrl() {
        HttpApiFactory.getNewStockApi()
                .getVideoUrl(recommendInfo.newsId,
                        UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getToken() : null,
                        AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<RecommendVideoUrl>>() {
                    @Override
                    public void onError(ApiException e) {
                        // The flag stays false on error, so the next playVideo call asks the
                        // server again.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result<RecommendVideoUrl> result) {
                        // Set before the result check, so later playVideo calls never fetch again,
                        // even if this result had no usable data. The recursive playVideo call
                        // below then takes the play branch instead of looping.
                        recommendInfo.isLoadedVideoUrl = true;
                        if (result != null && result.isNewSuccess() && result.data != null) {
                            recommendInfo.attribute.articleVideo = result.data.url;
                            playVideo();
                        }
                    }
                });
    }

    /**
     * Called last in onViewCreated, after the child fragments and player have been added. It reads
     * the system status_bar_height dimen, or uses -1 when the resource id is not found.
     */
    private void setupScrollListeners() {
        final int statusbarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        final int statusBarHeight = statusbarResId > 0 ? getResources().getDimensionPixelSize(statusbarResId) : -1;
        fixednestedscrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report a height of 0; the listener waits for a non-zero
                // height, does its work once, and then removes itself.
                int fixedHeight = fixednestedscrollview.getHeight();
                if (fixedHeight != 0) {
                    // Makes the comment container exactly one viewport tall, so scrolling to it
                    // fills the screen with comments.
                    flCommentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight));
                    // Sums the heights of the blocks above the comments plus 50dp. For example,
                    // 405 + 200 + 150 + 600 px with 50dp at density 3 (150 px) gives 1505, which
                    // is passed to setCanScrollY.
                    float commentTop = videoContainer.getHeight() + llDesc.getHeight() + llOwer.getHeight()
                            + flRecommendContainer.getHeight() +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                                    videoContainer.getContext().getResources().getDisplayMetrics());
                    fixednestedscrollview.setCanScrollY((int) commentTop);
                    // The touch range runs from the status bar height to 40dp below it. For
                    // example, a 72 px status bar at density 3 gives 72 to 192 px.
                    fixednestedscrollview.setTouchNoScrollRange(statusBarHeight, statusBarHeight +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                                    fixednestedscrollview.getContext().getResources().getDisplayMetrics()));
                    fixednestedscrollview.touchOffset(statusBarHeight);
                    // API 16 renamed the remove method; older devices only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fixednestedscrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        fixednestedscrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        fixednestedscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Uses an exact float-to-int comparison, so comment mode turns on only when
                // scrollY equals the container's Y, for example 1505.0 at 1505. Any other offset
                // switches back to light mode and posts FlagHolder(false) on every scroll change.
                if (flCommentContainer.getY() == scrollY) {
                    StatusBarUtil.setStatusBarDarkMode(true, getActivity());
                    EventBus.getDefault().post(new FlagHolder(true));
                    commentShown = true;
                } else {
                    StatusBarUtil.setStatusBarDarkMode(false, getActivity());
                    EventBus.getDefault().post(new FlagHolder(false));
                    commentShown = false;
                }
            }
        });
    }

    /**
     * Does nothing if not paused or if the fragment is no longer attached to an activity;
     * otherwise posts BooleanConfig(false).
     */
    private void releasePause() {
        if (paused && getActivity() != null) {
            paused = false;
            EventBus.getDefault().post(new BooleanConfig(paused));
        }
    }

    /**
     * Builds the emoji input holder and binds it to the content container.
     */
    private void initKeyboard() {
        EmotionInputHolder.Builder builder = new EmotionInputHolder.Builder();
        builder.withDefaults();
        builder.setEnabled(true);
        emotionKeyboardFragment = builder.build();
        emotionKeyboardFragment.bindContentView(flContentContainer);
        // Adds the input fragment only if no fragment with its tag exists yet, which avoids a
        // duplicate when the child manager has restored one.
        if (getChildFragmentManager().findFragmentByTag(EmotionTextInputFragmentComment.class.getSimpleName()) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_video_keyboard_container, emotionKeyboardFragment.getInputFragment(), EmotionTextInputFragmentComment.class.getSimpleName());
            // Being on the back stack, the input fragment is popped by a back press before the
            // activity handles it.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // The callback is set on each call, so keyboard actions reach onSendComment, onLikeClick,
        // onShareIconClick and checkLogin.
        emotionKeyboardFragment.setCallback(this);
    }

    /**
     * Loads the article's background image into the player's cover view, which is cast to
     * ImageView. The default logo shows while loading and on any load error.
     */
    private void loadCoverImage(YtxPlayerView player, RecommendInfo recommendInfo) {
        //封面图
        ImageView imageView = (ImageView) player.getCoverView();
        Glide.with(getActivity())
                .load(recommendInfo.attribute == null ? "" : recommendInfo.attribute.bgImageUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.home_default_video_logo).error(R.mipmap.home_default_video_logo))
                .into(imageView);
    }

    /**
     * Turns off autoplay, allows playback on mobile data, and releases anything the shared manager
     * was playing before binding this fragment's views.
     */
    private void initPlayer() {
        YtxPlayerManager.getInstance(getActivity()).setAutoPlay(false);
        VideoCoverView.MobilePlayPermission.setMobilePlayAllowed(true);
        YtxPlayerManager.getInstance(getActivity()).release();

        // Also added again in onResume; onDestroy removes it.
        PlayerActivityBinder.getInstance().addPlayerListener(this);
        bindPlayerView(ytxPlayerView, coverView);
        // Tapping play on the inline cover goes through playVideo, so the URL fetch happens first
        // when needed.
        coverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlayRequested() {
                playVideo();
            }

            @Override
            public void onCoverVisibilityChanged(boolean isVisible) {

            }

            @Override
            public void onFullScreenClicked() {

            }
        });
    }

    /**
     * Fills the header from the parcelable intent extra. When the extra is missing it returns and
     * leaves recommendInfo null; onViewCreated reads recommendInfo.author right after this, so the
     * extra is required.
     */
    private void loadNewsInfo() {
        recommendInfo = getActivity().getIntent().getParcelableExtra("news_info");
        if (recommendInfo == null) {
            return;
        }
        RecommendAuthor author = recommendInfo.author;
        courseTitle.setText(recommendInfo.title);
        // Shows "--" when the article has no author.
        tvName.setText(author == null ? "--" : author.realName);
        tvTime.setText(DateUtil.formatElapsed(recommendInfo.showTime));
        // A custom ImageViewTarget sets the drawable straight on the CircleImageView, including
        // the placeholder and error avatars.
        Glide.with(getActivity()).asDrawable().load(author == null ? "" : author.logo)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_login_avatar_default).error(R.mipmap.ic_login_avatar_default))
                .into(new ImageViewTarget<Drawable>(circleImageView) {
                    @Override
                    protected void setResource(@Nullable Drawable drawable) {
                        circleImageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * Runs after setVideoContainerSize and overrides its height while keeping the width. Integer
     * division truncates: a first screen size of 1080 gives 1080 / 16 = 67, then 67 × 9 = 603 px.
     */
    private void initViews() {
        ivBack.setOnClickListener(view -> {
            onBackClick(view);
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = (DisplayUtils.getScreenSize(getActivity())[0] / 16) * 9;
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Closes the host activity, then reports the click to the tracking helper.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        getActivity().finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sets the full width and a 16:9 height with float math: (1080 + 0.1) / 16 × 9 = 607.55, cast
     * to 607. initViews then replaces this height.
     */
    private void setVideoContainerSize() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext()),
                (int) ((ScreenUtils.getScreenWidth(getContext()) + .1f) / 16 * 9));
        videoContainer.setLayoutParams(params);
    }

    /**
     * Returns early when already paused, so repeated pause callbacks post only one
     * BooleanConfig(true).
     */
    private void postPauseEvent() {
        if (paused) {
            return;
        }
        paused = true;
        EventBus.getDefault().post(new BooleanConfig(paused));
    }

    /**
     * Fire-and-forget view count request, sent every time playVideo starts playback. Both handlers
     * are empty, so results and errors are ignored.
     */
    private void reportHitCount() {
        HttpApiFactory.getNewStockApi().getHitCount(recommendInfo.newsId, "com.mt.trader.app")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, throwable -> { });
    }

    /**
     * Called by the binder when playback goes full screen. It sets fullScreen, then creates a
     * full-screen cover in the given container, titled with the article and bound to the supplied
     * player view.
     */
    @Override
    public void attachPlayerView(FrameLayout videoContainer, final YtxPlayerView ytxPlayerView, int position) {
        fullScreen = true;
        final VideoCoverView videoCoverView = new VideoCoverView(getActivity(), true);
        videoContainer.addView(videoCoverView);
        videoCoverView.setFullScreenTitle(recommendInfo.title);
        bindPlayerView(ytxPlayerView, videoCoverView);
        // Starts the cover's play button in sync with whether the shared player is already
        // playing.
        videoCoverView.setPlayBtnState(YtxPlayerManager.getInstance(getActivity()).isPlaying());
        videoCoverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlayRequested() {
                //播放
                if (ytxPlayerView != null && ytxPlayerView.getController() != null) {
                    ytxPlayerView.getController().play();
                }
            }

            @Override
            public void onCoverVisibilityChanged(boolean isVisible) {

            }

            @Override
            public void onFullScreenClicked() {
                // The full-screen button on this cover leads back to portrait.
                exitFullScreen();

            }
        });
    }

    /**
     * Turns the player's pause state into deduplicated BooleanConfig events.
     */
    public void onPauseStateChanged(boolean paused) {
        if (paused) {
            postPauseEvent();
        } else {
            releasePause();
        }
    }

    /**
     * Requires login. When comments are marked as shown, it ends by requesting a scroll to 0, back
     * to the video. Otherwise it scrolls to the comment container's top and marks comments as
     * shown.
     */
    @Override
    public void onCommentIconClick(boolean showCommentHint) {
        if (!UserManager.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        if (commentShown) {
            commentShown = false;
            int offsetTop = flCommentContainer.getTop();
            fixednestedscrollview.smoothScrollTo(0, offsetTop);
            fixednestedscrollview.smoothScrollTo(0, 0);
        } else {
            commentShown = true;
            int offsetTop = flCommentContainer.getTop();
            fixednestedscrollview.smoothScrollTo(0, offsetTop);
        }
    }

    /**
     * With fullScreen false again, onDetach will release the player.
     */
    @Override
    public void onPlayerDetached() {
        fullScreen = false;
    }

    /**
     * When the URL has not been loaded and videoSource is not "1", it fetches the URL, and
     * loadVideoUrl calls back here. Otherwise it plays articleVideo, or an empty URI if that is
     * blank. Example: videoSource "2" first fetches, then plays; videoSource "1" plays at once.
     * Does nothing without an article or attribute.
     */
    public void playVideo() {
        if (recommendInfo != null && recommendInfo.attribute != null) {
            if (!recommendInfo.isLoadedVideoUrl && !recommendInfo.attribute.videoSource.equals("1")) {
                loadVideoUrl();
            } else {
                String url = "";
                if (recommendInfo.attribute != null && !TextUtils.isEmpty(recommendInfo.attribute.articleVideo)) {
                    url = recommendInfo.attribute.articleVideo;
                }
                YtxPlayerManager.getInstance(getActivity()).setPlayerView(ytxPlayerView, 1);
                YtxPlayerManager.getInstance(getActivity()).setUri(url);
                YtxPlayerManager.getInstance(getActivity()).start();
                reportHitCount();
            }
        }
    }

    /**
     * Starts the login flow with the source tag "other".
     */
    protected void gotoLogin() {
        FreeLoginManager.getInstance().startLoginFlow(getActivity(), "other");
    }

    /**
     * The keyboard calls this before input; when it returns false, login has already been started.
     */
    @Override
    public boolean checkLogin() {
        // 判断如果当前未登录的话，先去登录
        if (UserManager.getInstance().isLoggedIn()) {
            return true;
        }
        gotoLogin();
        return false;
    }

    /**
     * Posts the text as a comment on attribute.circleNewsId with the user's token.
     */
    @Override
    public void onSendComment(String text) {

        HttpApiFactory.getVideoDeatilCommentApi()
                .sendOwnComment("android", UserManager.getInstance().getToken(), recommendInfo.attribute.circleNewsId, text, AccountHelper.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<VideoDetailCommentInfo>>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.show(e.getResultMessage());
                    }

                    @Override
                    public void onNext(Result<VideoDetailCommentInfo> resultData) {
                        // The server message is shown whatever the result code is.
                        ToastUtils.show(resultData.message);
                        // On code 1, fills in the creator from the current user so the comment
                        // list can add the new item from the broadcast VideoCommentItem without
                        // reloading.
                        if (resultData.code == 1) {
                            //发EventBus
                            VideoDetailCommentInfo data = resultData.data;
                            VideoDetailCommentInfo.Creator creator = new VideoDetailCommentInfo.Creator();
                            creator.nickName = UserManager.getInstance().getUser().nickname;
                            creator.image = UserManager.getInstance().getUser().headImage;
                            data.creator = creator;
                            EventBus.getDefault().post(new VideoCommentItem(data));
                        }
                    }
                });
        // Runs right after the request is sent, before any response arrives.
        hideKeyboard();
    }

    /**
     * Safe to call before initKeyboard, because of the null check.
     */
    public void hideKeyboard() {
        if (emotionKeyboardFragment != null) {
            emotionKeyboardFragment.hide();
        }
    }

    /**
     * Opens the author's publisher page with source "videodetail"; does nothing when there is no
     * author. onNameClick does the same.
     */
    @OnClick(R.id.circle_image_view)
    void onAvatarClick() {
        RecommendAuthor author = recommendInfo.author;
        if (author == null) {
            return;
        }
        PublisherActivity.start(getActivity(),
                author.id,
                author.realName,
                "videodetail");
    }

    /**
     * Binds the views and registers with EventBus; onDestroyView undoes both, so the registration
     * lasts only as long as the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment",container);
        View view = inflater.inflate(R.layout.fragment_video_detail_new, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment");
        return view;
    }

    /**
     * Undoes the listener registrations made in initPlayer and onResume.
     */
    @Override
    public void onDestroy() {
        PlayerActivityBinder.getInstance().removePlayerListener(this);
        super.onDestroy();
    }

    /**
     * Always releases the shared player and unregisters from EventBus when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YtxPlayerManager.getInstance(getActivity()).release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * While fullScreen is true, the shared player is left alone so full-screen playback keeps
     * going.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (fullScreen) {
            return;
        }
        YtxPlayerManager.getInstance(getActivity()).release();
    }

    /**
     * A landscape back event leaves full screen, but only while fullScreen is set.
     */
    @Subscribe
    public void onExitBackEvent(LandscapeBackEvent event) {
        if (fullScreen) {
            exitFullScreen();
        }
    }

    @OnClick(R.id.tv_name)
    void onNameClick() {
        RecommendAuthor author = recommendInfo.author;
        if (author == null) {
            return;
        }
        PublisherActivity.start(getActivity(),
                author.id,
                author.realName,
                "videodetail");

    }

    /**
     * Pauses the shared player on every pause, after the session hook and super.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();

        YtxPlayerManager.getInstance(getActivity()).pause();
    }

    /**
     * Registers with the binder again on each resume.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment");
        super.onResume();
        PlayerActivityBinder.getInstance().addPlayerListener(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment");
    }

    /**
     * Builds the share payload. path gets newsId; url fills the page pattern with newsId, an empty
     * token, the server id and the account type, in that order, so the pattern must take four
     * arguments. Unlike onShareIconClick, this needs no login.
     */
    @OnClick(R.id.iv_share)
    public void onShareClick(View view) {
        Share share = new Share(recommendInfo.title,
                recommendInfo.introduction == null ? "" : recommendInfo.introduction);
        share.imageUrl = recommendInfo.attribute == null ? "" : recommendInfo.attribute.bgImageUrl;
        String token = "";
        share.path = String.format(DomainUtil.getPageUrl(PageType.MINI_VIDEO_DETAIL), recommendInfo.newsId);
        share.url = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_VIDEO_DETAIL), recommendInfo.newsId, token, AccountHelper.getServerId(), UserManager.getInstance().getAccountType());
        ShareFragment.showShare(getChildFragmentManager(), share);
    }

    /**
     * Pulling to refresh posts VideoSupportState(true). This subscriber ends the refresh only when
     * a state with supported false arrives, so it ignores the true event it posts itself.
     */
    @Subscribe
    public void onVideoDetailRefresh(VideoSupportState supportState) {
        if (!supportState.supported && smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Setup order matters: the article is loaded first, the child fragments take its ids, the
     * keyboard is set up, the container is sized and then resized by initViews, the player is
     * bound before playVideo, and the scroll listeners are added last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on while this page is shown.
        CommonUtils.setKeepScreenOn(getActivity(), true);
        loadNewsInfo();
        String publisherId = "";
        RecommendAuthor author = recommendInfo.author;
        if (author != null) {
            publisherId = author.id;
        }
        // The recommendation and comment fragments get the same newsId, publisher id and
        // circleNewsId; publisherId stays empty when there is no author.
        VideoRecommendFragment videoRecommendFragment = VideoRecommendFragment.newInstance(recommendInfo.newsId, publisherId, recommendInfo.attribute == null ? null : recommendInfo.attribute.circleNewsId);
        // commitAllowingStateLoss lets these adds go through even if state has already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.fl_recommend_container, videoRecommendFragment).commitAllowingStateLoss();
        commentFragment = VideoCommentFragment.newInstance(recommendInfo.newsId, publisherId, recommendInfo.attribute == null ? null : recommendInfo.attribute.circleNewsId);
        getChildFragmentManager().beginTransaction().add(R.id.fl_comment_container, commentFragment).commitAllowingStateLoss();
        initKeyboard();
        // Only pull-to-refresh is used; loading more is turned off.
        smartRefreshLayout.setRefreshHeader(new HeaderRefreshView(getContext()));
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                EventBus.getDefault().post(new VideoSupportState(true));
            }
        });
        setVideoContainerSize();
        initPlayer();
        initViews();
        playVideo();
        setupScrollListeners();
    }

    /**
     * Requires login. A stored value of 0 sends a like, 1 sends an unlike, and any other value
     * does nothing. On success, both branches store the server's isSupport and broadcast the
     * formatted support count and a CircleNewsParam that is true for like and false for unlike.
     */
    @Override
    public void onLikeClick() {
        if (!UserManager.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        int supportType = SupportStorage.getSupportCount(getActivity());
        if (supportType == 0) {
            //没有点赞,去点赞
            HttpApiFactory.getVideoDeatilCommentApi()
                    .likeNewsId(UserManager.getInstance().getToken(), recommendInfo.attribute.circleNewsId, AccountHelper.getServerId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SessionEventHandler<Result<VideoDetailLikeInfo>>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            ToastUtils.show(e.getResultMessage());
                        }

                        @Override
                        public void onNext(Result<VideoDetailLikeInfo> resultData) {
                            if (resultData.code == 1) {
                                VideoDetailLikeInfo data = resultData.data;
                                int supportCount = data.supportCount;
                                int reviewCount = data.reviewCount;
                                int isSupported = data.newsBean.isSupport;
                                /**
                                 * 存储当前的点赞状态
                                 */
                                SupportStorage.saveSupportCount(getActivity(), isSupported);
                                /**
                                 * 发送本地的通知
                                 */
                                EventBus.getDefault().post(new EmojiTextItem(1,
                                        QuoteFormat.formatLargeAmount(supportCount) + "",
                                        isSupported));
                                EventBus.getDefault().post(new TextHolder(QuoteFormat.formatLargeAmount(supportCount) + ""));
                                EventBus.getDefault().post(new CircleNewsParam(true, recommendInfo.attribute.circleNewsId));
                            }
                        }
                    });
        } else if (supportType == 1) {
            //已经点过赞了,取消点赞
            HttpApiFactory.getVideoDeatilCommentApi()
                    .disLikeNewsId(UserManager.getInstance().getToken(), recommendInfo.attribute.circleNewsId, AccountHelper.getServerId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SessionEventHandler<Result<VideoDetailLikeInfo>>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            ToastUtils.show(e.getResultMessage());
                        }

                        @Override
                        public void onNext(Result<VideoDetailLikeInfo> resultData) {
                            if (resultData.code == 1) {
                                VideoDetailLikeInfo data = resultData.data;
                                int supportCount = data.supportCount;
                                int reviewCount = data.reviewCount;
                                int isSupported = data.newsBean.isSupport;
                                // Stores the server's state after unliking, the same way the like
                                // branch does.
                                SupportStorage.saveSupportCount(getActivity(), isSupported);
                                /**
                                 * 发送本地的通知
                                 */
                                EventBus.getDefault().post(new EmojiTextItem(1,
                                        QuoteFormat.formatLargeAmount(supportCount) + "",
                                        isSupported));
                                EventBus.getDefault().post(new TextHolder(QuoteFormat.formatLargeAmount(supportCount) + ""));
                                EventBus.getDefault().post(new CircleNewsParam(false, recommendInfo.attribute.circleNewsId));
                            }
                        }
                    });
        }
    }

    /**
     * The keyboard's share icon builds the same payload as onShareClick, but only after a login
     * check.
     */
    @Override
    public void onShareIconClick() {
        if (!UserManager.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        Share share = new Share(recommendInfo.title,
                recommendInfo.introduction == null ? "" : recommendInfo.introduction);
        share.imageUrl = recommendInfo.attribute == null ? "" : recommendInfo.attribute.bgImageUrl;
        String token = "";
        share.path = String.format(DomainUtil.getPageUrl(PageType.MINI_VIDEO_DETAIL), recommendInfo.newsId);
        share.url = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_VIDEO_DETAIL), recommendInfo.newsId, token, AccountHelper.getServerId(), UserManager.getInstance().getAccountType());
        ShareFragment.showShare(getChildFragmentManager(), share);
    }

    /**
     * Reports visibility changes to the session tracking hooks before passing them to super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onPublisherClick(String publisherId) {

    }

    /**
     * The tracing hooks wrap super.onStart, marking the start of the session before it and the end
     * after it.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.mt.trader.app.module.headline.detail.VideoDetailFragment");
    }

    /**
     * Starts fragment tracing before super.onCreate and marks its end after.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
}
