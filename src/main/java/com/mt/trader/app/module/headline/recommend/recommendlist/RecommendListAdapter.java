/*
 * Feeds a RecyclerView with recommended articles and videos, adding one footer row after the items
 * whenever the list is non-empty, and passes row clicks to an ItemActionListener. All video rows
 * share the single YtxPlayerManager player. Tapping a cover either asks the PlaybackCallback to
 * fetch a missing URL or starts playback through playVideo, which saves the URL into the item. The
 * adapter also registers with PlayerActivityBinder so it can build full-screen controls in
 * attachPlayerView; the fullScreen flag set there stops row detaches from releasing the player
 * until onPlayerDetached clears it. adapterType chooses layouts, video width and which author and
 * date views are shown.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.player.PlayerActivityBinder;
import com.nortevio.ngt.player.YtxPlayerManager;
import com.nortevio.ngt.player.YtxPlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.mt.trader.app.R;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.support.widget.VideoCoverView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.RecommendAttr;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.widget.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PlayerListener so the binder can hand it the full-screen container through
 * attachPlayerView and report through onPlayerDetached when the player leaves that container.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlayerActivityBinder.PlayerListener {

  private Activity activity;
  /**
   * Set by pausePlayback to whether the shared player was running just before it was paused.
   */
  private boolean wasPlaying;
  /**
   * Positions 0 to size-1 map straight to this list; position size is the footer row.
   */
  private List<RecommendInfo> items = new ArrayList<>();
  /**
   * True from attachPlayerView until onPlayerDetached. While true, onViewDetachedFromWindow leaves
   * the player alone.
   */
  private boolean fullScreen;
  private ItemActionListener actionListener;
  private PlaybackCallback playbackCallback;
  /**
   * Compared with "adapter_type_video", "adapter_type_video_teacher" and
   * "adapter_type_all_teacher"; any other value gets the article-style layouts with an author row.
   * Must be non-null, since equals is called on it.
   */
  private String adapterType;

  /**
   * Turns off auto-play on the shared player manager, allows playback on mobile data, and
   * registers with the binder right away. release or onDetachedFromRecyclerView must run later to
   * remove that registration.
   */
  public RecommendListAdapter(Activity context, String adapterType) {
    this.activity = context;
    this.adapterType = adapterType;
    YtxPlayerManager.getInstance(context).setAutoPlay(false);
    VideoCoverView.MobilePlayPermission.setMobilePlayAllowed(true);
    PlayerActivityBinder.getInstance().addPlayerListener(this);
  }

  public void setActionListener(ItemActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public void setPlaybackCallback(PlaybackCallback callback) {
    this.playbackCallback = callback;
  }


  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // -1 is the footer type from getDataType and 4 is video. Every other value, including the
    // default 3 and any other server dataType, gets the article layout.
    if (viewType == -1) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_common_footer, parent, false);
      return new FooterHolder(view);
    } else if (viewType == 4) {
      View videoView;
      // The two video list types use the full-width list layout and the others use the inset
      // layout. This choice must agree with the width computed in bindVideo.
      if (adapterType.equals("adapter_type_video") || adapterType.equals("adapter_type_video_teacher")) {
        videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_video_list, parent, false);
      } else {
        videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_video, parent, false);
      }
      return new VideoHolder(videoView);
    } else {
      View articleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_article, parent, false);
      return new ArticleHolder(articleView);
    }
  }


  @Override
  public int getItemCount() {
    // 有数据时末尾多出一项 footer
    if (items.size() > 0) {
      return items.size() + 1;
    }
    return items.size();
  }


  @Override
  public int getItemViewType(int position) {
    return getDataType(position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The footer needs no data. For every other row the position indexes items directly, which
    // works because the footer always comes last.
    if (holder instanceof FooterHolder) {
    } else {
      RecommendInfo recommendInfo = items.get(position);
      if (holder instanceof ArticleHolder) {
        ArticleHolder viewHolder = (ArticleHolder) holder;
        bindArticle(viewHolder, position, recommendInfo);
      } else if (holder instanceof VideoHolder) {
        VideoHolder viewHolder = (VideoHolder) holder;
        bindVideo(viewHolder, position, recommendInfo);
      }
    }
  }

  /**
   * Adds the items at the end and redraws the whole list, so the footer moves below the new items.
   * A null list throws from ArrayList.addAll.
   */
  public void appendData(List<RecommendInfo> recommendInfos) {
    items.addAll(recommendInfos);
    notifyDataSetChanged();
  }

  /**
   * Clears first so that appendData sends a single refresh for the new content.
   */
  public void replaceData(List<RecommendInfo> recommendInfos) {
    this.items.clear();
    this.appendData(recommendInfos);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Unregisters and releases the shared player when the adapter leaves its list, undoing the
    // constructor's registration.
    PlayerActivityBinder.getInstance().removePlayerListener(this);
    YtxPlayerManager.getInstance(activity).release();
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder instanceof VideoHolder) {
      // While full screen, detaching list rows must not stop playback. The flag is cleared only by
      // onPlayerDetached, not by exitFullScreen.
      if (fullScreen) {
        return;
      }
      // NO_POSITION means the holder no longer maps to a row, so there is no index to compare and
      // the player is released outright. Otherwise the row's position goes to releaseIfIndex, the
      // same kind of index that playVideo passes to setPlayerView.
      if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
        YtxPlayerManager.getInstance(activity).release();
      } else {
        YtxPlayerManager.getInstance(activity).releaseIfIndex(holder.getAdapterPosition());
      }
    }
  }


  public void pausePlayback() {
    // Reads the playing state before pause is called; reading it afterwards would lose it.
    wasPlaying = YtxPlayerManager.getInstance(activity).isPlaying();
    YtxPlayerManager.getInstance(activity).pause();
  }

  /**
   * Adds this adapter to the binder again, for example after release has removed it.
   */
  public void registerListener() {
    PlayerActivityBinder.getInstance().addPlayerListener(this);
  }

  public void release() {
    YtxPlayerManager.getInstance(activity).release();
    PlayerActivityBinder.getInstance().removePlayerListener(this);
  }

  /**
   * Returns true when full screen was active and the return to portrait has been started, and
   * false when there was nothing to undo. fullScreen itself stays true until onPlayerDetached.
   */
  public boolean exitFullScreen() {
    if (fullScreen) {
      restoreOrientation();
      return true;
    }
    return false;
  }

  private void bindArticle(ArticleHolder holder, int position, RecommendInfo recommendInfo) {
    // The first row hides the divider and shows the top spacer; all other rows do the opposite.
    holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    holder.spaceView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    holder.articleLayout.setOnClickListener(view -> {
      onArticleTitleClick(recommendInfo, view);
    });
    if (recommendInfo.author != null) {
      // In "adapter_type_video" lists the source and time line stays hidden even when an author is
      // present.
      holder.sourceTimeText.setVisibility(adapterType.equals("adapter_type_video") ? View.GONE : View.VISIBLE);
      // The teacher list never shows the author row, only the elapsed time.
      if (adapterType.equals("adapter_type_all_teacher")) {
        holder.authorLayout.setVisibility(View.GONE);
        holder.sourceTimeText.setText(DateUtil.formatElapsed(recommendInfo.showTime));
      } else {
        // Status 0 shows the source name, two spaces and the elapsed time with no author row. Any
        // other status shows the avatar and name, and the time on its own.
        if (recommendInfo.author.status == 0) {
          holder.authorLayout.setVisibility(View.GONE);
          holder.sourceTimeText.setText(recommendInfo.source + "  " + DateUtil.formatElapsed(recommendInfo.showTime));
        } else {
          holder.authorLayout.setVisibility(View.VISIBLE);
          holder.sourceTimeText.setText(DateUtil.formatElapsed(recommendInfo.showTime));
          // Loads into a custom ImageViewTarget that sets the drawable directly. The placeholder
          // shows while loading and the error image shows on failure.
          Glide.with(activity)
                  .asDrawable()
                  .load(recommendInfo.author == null ? "" : recommendInfo.author.logo)
                  .apply(new RequestOptions()
                          .placeholder(R.mipmap.ic_login_avatar_default)
                          .error(R.mipmap.ic_login_avatar_error))
                  .into(new ImageViewTarget<Drawable>(holder.avatar) {
                    @Override
                    protected void setResource(Drawable resource) {
                      holder.avatar.setImageDrawable(resource);
                    }
                  });
          holder.avatar.setOnClickListener(view -> {
            onArticleAvatarClick(recommendInfo, view);
          });
          holder.authorName.setText(recommendInfo.author == null ? "- -" : recommendInfo.author.realName);
          holder.authorName.setOnClickListener(view -> {
            onArticleNameClick(recommendInfo, view);
          });
        }
      }
    } else {
      // With no author, both the author row and the source and time line are hidden.
      holder.authorLayout.setVisibility(View.GONE);
      holder.sourceTimeText.setVisibility(View.GONE);
    }
    holder.titleText.setText(recommendInfo.title);
    // The cover is hidden when attribute is null or imageUrl is empty. Otherwise the news logo
    // serves as both placeholder and error image.
    if (recommendInfo.attribute == null || TextUtils.isEmpty(recommendInfo.attribute.imageUrl)) {
      holder.coverImage.setVisibility(View.GONE);
    } else {
      holder.coverImage.setVisibility(View.VISIBLE);
      Glide.with(activity)
              .load(recommendInfo.attribute.imageUrl)
              .apply(new RequestOptions()
                      .placeholder(R.mipmap.home_default_news_logo)
                      .error(R.mipmap.home_default_news_logo))
              .into(holder.coverImage);
    }
  }

  private void bindVideo(VideoHolder holder, int position, RecommendInfo recommendInfo) {
    holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    holder.clickArea.setOnClickListener(view -> {
      onVideoLayoutClick(recommendInfo, holder, view);
    });
    holder.timesLayout.setVisibility(View.VISIBLE);
    // all_teacher hides the author row. video_teacher hides it and makes the date visible, the
    // only branch that sets dateText visibility. Every other type shows the avatar and name, each
    // wired to onAuthorClicked.
    if (adapterType.equals("adapter_type_all_teacher")) {
      holder.authorLayout.setVisibility(View.GONE);
    } else if (adapterType.equals("adapter_type_video_teacher")) {
      holder.authorLayout.setVisibility(View.GONE);
      holder.dateText.setVisibility(View.VISIBLE);
    } else {
      holder.authorLayout.setVisibility(View.VISIBLE);
      Glide.with(activity)
              .asDrawable()
              .load(recommendInfo.author == null ? "" : recommendInfo.author.logo)
              .apply(new RequestOptions()
                      .placeholder(R.mipmap.ic_login_avatar_default)
                      .error(R.mipmap.ic_login_avatar_error))
              .into(new ImageViewTarget<Drawable>(holder.avatar) {
                @Override
                protected void setResource(Drawable resource) {
                  holder.avatar.setImageDrawable(resource);
                }
              });
      holder.avatar.setOnClickListener(view -> {
        onVideoAvatarClick(recommendInfo, view);
      });
      holder.authorName.setText(recommendInfo.author == null ? "- -" : recommendInfo.author.realName);
      holder.authorName.setOnClickListener(view -> {
        onVideoNameClick(recommendInfo, view);
      });
    }
    // The title is reset to visible on each bind, because onCoverVisibilityChanged may have hidden
    // it on a recycled row.
    holder.videoTitle.setVisibility(View.VISIBLE);
    holder.videoTitle.setText(recommendInfo.title);
    holder.videoTitle.setOnClickListener(view -> {
      onVideoTitleClick(recommendInfo, view);
    });
    holder.timesLayout.setVisibility(View.VISIBLE);
    holder.dateText.setText(DateUtil.formatElapsed(recommendInfo.showTime));
    // The play count is hitCount plus baseHitCount, shortened by NumberFormatter.formatVolume and
    // then inserted into the video_play_times string.
    String playTimes = activity.getResources().getString(R.string.video_play_times, NumberFormatter.formatVolume(recommendInfo.hitCount + recommendInfo.baseHitCount));
    holder.timesText.setText(playTimes);
    // videoDuration is parsed with Float.valueOf and passed to CommonUtils.formatDuration. A
    // missing or empty value shows "00:00", and a non-numeric string throws NumberFormatException.
    holder.durationText.setText(recommendInfo.attribute != null && recommendInfo.attribute.videoDuration != null
            && !TextUtils.isEmpty(recommendInfo.attribute.videoDuration) ?
            CommonUtils.formatDuration(Float.valueOf(recommendInfo.attribute.videoDuration)) : "00:00");


    // 视频区域按 16:9 设置高度
    LinearLayout.LayoutParams relativeParam = (LinearLayout.LayoutParams) holder.videoContainer.getLayoutParams();
    // Video list types use the full screen width; the others subtract 29dp of inset.
    int width = adapterType.equals("adapter_type_video") || adapterType.equals("adapter_type_video_teacher") ? DisplayUtils.getScreenSize(activity)[0] : DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 29.0F);
    // Integer division runs first. Example: width 1080 gives 1080/16 = 67, then 67*9 = 603 px.
    // Inset on a 3x screen gives 1080-87 = 993, then 62*9 = 558.
    relativeParam.height = width / 16 * 9;
    holder.videoContainer.setLayoutParams(relativeParam);

    // Runs on every bind, replacing the cover listener so its closures use the current item and
    // holder.
    setupCoverListener(holder, recommendInfo);

  }

  /**
   * Links the cover controller and the player in both directions and loads the cover image. The
   * same wiring serves both in-row and full-screen controllers.
   */
  private void setupPlayer(YtxPlayerView player, VideoCoverView controller, RecommendInfo recommendInfo) {
    controller.setPlayerView(player);
    controller.setVisibility(View.VISIBLE);
    controller.setControlView(player.getController());
    player.setOnBindPlayerListener(controller);
    loadCoverImage(player, recommendInfo);
  }

  /**
   * Example in an article list: dataType "4" gives a video row, while "1" or a missing attribute
   * gives 3 and an article row. A non-numeric dataType throws NumberFormatException.
   */
  private int getDataType(int position) {
    // 最后一项为 footer
    if (items.size() > 0 && position == items.size()) {
      return -1;
    }
    if (adapterType.equals("adapter_type_video") || adapterType.equals("adapter_type_video_teacher")) {
      return 4;
    }
    return items.get(position) == null || items.get(position).attribute == null || items.get(position).attribute.dataType == null ? 3 : Integer.valueOf(items.get(position).attribute.dataType);
  }

  private void setupCoverListener(VideoHolder holder, RecommendInfo recommendInfo) {
    setupPlayer(holder.videoView, holder.coverController, recommendInfo);
    holder.coverController.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
      @Override
      public void onPlayRequested() {
        // A missing item or attribute plays an empty URL, which setArticleVideo does not store. In
        // every branch onVideoPlayed fires after the play request, so playbackCallback must be set
        // before any cover is tapped.
        if (null != recommendInfo && null != recommendInfo.attribute) {
          // 视频链接尚未获取时交由回调去拉取
          if (!recommendInfo.isLoadedVideoUrl && !recommendInfo.attribute.videoSource.equals("1")) {
            playbackCallback.onPlayRequested(recommendInfo, holder.getAdapterPosition(), holder.videoView);
          } else {
            playVideo(holder.videoView, holder.getAdapterPosition(), recommendInfo.attribute.articleVideo);
          }
        } else {
          playVideo(holder.videoView, holder.getAdapterPosition(), "");
        }
        playbackCallback.onVideoPlayed(recommendInfo);
      }

      @Override
      public void onCoverVisibilityChanged(boolean playing) {
        // The title shows only while playing. The play-count row shows only while the controller
        // has ended.
        int titleVisibility = playing ? View.VISIBLE : View.GONE;
        holder.videoTitle.setVisibility(titleVisibility);
        if (holder.videoView.getController().isEnded()) {
          holder.timesLayout.setVisibility(View.VISIBLE);
        } else {
          holder.timesLayout.setVisibility(View.GONE);
        }
      }

      @Override
      public void onFullScreenClicked() {

      }
    });
  }

  /**
   * Assumes the player's cover view is an ImageView. It loads bgImageUrl, or "" when attribute is
   * null, with the video logo as placeholder and error image.
   */
  private void loadCoverImage(YtxPlayerView playerView, RecommendInfo recommendInfo) {
    ImageView coverView = (ImageView) playerView.getCoverView();
    Glide.with(activity)
            .load(recommendInfo.attribute == null ? "" : recommendInfo.attribute.bgImageUrl)
            .apply(new RequestOptions()
                    .placeholder(R.mipmap.home_default_video_logo)
                    .error(R.mipmap.home_default_video_logo))
            .into(coverView);
  }

  /**
   * Saves the URL into the item first, so later taps on this row skip the fetch path. It then
   * points the shared player at this view and position, sets the URI and starts playback.
   */
  public void playVideo(YtxPlayerView playerView, int position, String url) {
    setArticleVideo(position, url);
    YtxPlayerManager.getInstance(activity).setPlayerView(playerView, position);
    YtxPlayerManager.getInstance(activity).setUri(url);
    YtxPlayerManager.getInstance(activity).start();
  }

  /**
   * An empty URL is ignored, which leaves isLoadedVideoUrl false so the next tap fetches again.
   * position must lie within items; NO_POSITION (-1) throws IndexOutOfBoundsException.
   */
  private void setArticleVideo(int position, String url) {
    if (!TextUtils.isEmpty(url)) {
      if (items.get(position) != null) {
        RecommendInfo recommendInfo = items.get(position);
        recommendInfo.attribute.articleVideo = url;
        recommendInfo.isLoadedVideoUrl = true;
      }
    }
  }

  private void restoreOrientation() {
    // Portrait is requested before the activity is restored. fullScreen is cleared only when
    // onPlayerDetached arrives.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    PlayerActivityBinder.getInstance().exitFullScreen(activity);

  }

  @Override
  public void attachPlayerView(FrameLayout container, YtxPlayerView playerView, int index) {
    // The binder's index is used as an item index and must be a valid item index.
    RecommendInfo recommendInfo = items.get(index);
    fullScreen = true;
    // Builds a new cover controller in full-screen mode inside the supplied container, then sets
    // its play button from the player's current state so it matches the running video.
    VideoCoverView videoCoverView = new VideoCoverView(activity, true);
    container.addView(videoCoverView);
    videoCoverView.setFullScreenTitle(recommendInfo.title);
    setupPlayer(playerView, videoCoverView, recommendInfo);
    videoCoverView.setPlayBtnState(YtxPlayerManager.getInstance(activity).isPlaying());
    videoCoverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
      @Override
      public void onPlayRequested() {
        if (playerView != null && playerView.getController() != null) {
          // Full screen only resumes the existing playback; it never fetches a URL or restarts the
          // video.
          playerView.getController().play();
        }
      }

      @Override
      public void onCoverVisibilityChanged(boolean playing) {

      }

      // The full-screen button inside full screen returns to portrait.
      @Override
      public void onFullScreenClicked() {
        if (activity != null) {
          restoreOrientation();
        }

      }
    });
  }

  @Override
  public void onPlayerDetached() {
    // From here on, detaching a row may release the player again.
    fullScreen = false;
  }


  /**
   * Each click handler forwards to actionListener and then records the click with
   * SensorsDataAutoTrackHelper. actionListener must be set before any row can be clicked.
   */
  @SensorsDataInstrumented
  private void onArticleTitleClick(RecommendInfo recommendInfo, View v) {
    actionListener.onArticleClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onArticleAvatarClick(RecommendInfo recommendInfo, View v) {
    actionListener.onAuthorClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onArticleNameClick(RecommendInfo recommendInfo, View v) {
    actionListener.onAuthorClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onVideoLayoutClick(RecommendInfo recommendInfo, VideoHolder holder, View v) {
    // Passes the holder's video layout to the listener, not the clicked mask view.
    actionListener.onVideoClicked(recommendInfo, holder.videoLayout);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onVideoAvatarClick(RecommendInfo recommendInfo, View v) {
    actionListener.onAuthorClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onVideoNameClick(RecommendInfo recommendInfo, View v) {
    actionListener.onAuthorClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onVideoTitleClick(RecommendInfo recommendInfo, View v) {
    actionListener.onTitleClicked(recommendInfo);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Avatar and name clicks both go to onAuthorClicked. Article rows use onArticleClicked, video
   * titles use onTitleClicked, and the video mask uses onVideoClicked.
   */
  public interface ItemActionListener {
    void onAuthorClicked(RecommendInfo recommendInfo);

    void onTitleClicked(RecommendInfo recommendInfo);

    void onArticleClicked(RecommendInfo recommendInfo);

    void onVideoClicked(RecommendInfo recommendInfo, View view);
  }

  /**
   * onPlayRequested receives the row position and player view, the same arguments playVideo takes
   * besides the URL.
   */
  public interface PlaybackCallback {
    /**
     * 点击播放且视频链接尚未加载时调用
     *
     * @param recommendInfo RecommendInfo
     */
    void onPlayRequested(RecommendInfo recommendInfo, int position, YtxPlayerView videoView);

    /**
     * 点击播放后调用
     *
     * @param recommendInfo RecommendInfo
     */
    void onVideoPlayed(RecommendInfo recommendInfo);

  }

  /**
   * Looks up its views once, and bindArticle reuses them on every bind. The ids come from several
   * R classes.
   */
  static class ArticleHolder extends RecyclerView.ViewHolder {
    LinearLayout articleLayout;
    View spaceView;
    View divider;
    LinearLayout authorLayout;
    CircleImageView avatar;
    TextView authorName;
    TextView sourceTimeText;
    TextView titleText;
    ImageView coverImage;


    public ArticleHolder(View itemView) {
      super(itemView);
      spaceView = itemView.findViewById(com.velretro.trade.R.id.space);
      articleLayout = itemView.findViewById(R.id.ll_article_layout);
      divider = itemView.findViewById(R.id.divider);
      authorLayout = itemView.findViewById(R.id.ll_author);
      avatar = itemView.findViewById(R.id.avatar);
      authorName = itemView.findViewById(com.mt.trade.ib.R.id.tv_name);
      titleText = itemView.findViewById(com.mt.trade.ib.R.id.tv_title);
      sourceTimeText = itemView.findViewById(R.id.tv_source_time);
      coverImage = itemView.findViewById(R.id.iv_cover);
    }

  }

  /**
   * clickArea is the colorMask overlay that opens the item. videoContainer is resized to 16:9 in
   * bindVideo, and coverController handles play taps.
   */
  static class VideoHolder extends RecyclerView.ViewHolder {

    View divider;
    LinearLayout videoLayout;
    LinearLayout authorLayout;
    CircleImageView avatar;
    YtxPlayerView videoView;
    RelativeLayout videoContainer;
    VideoCoverView coverController;
    TextView authorName;
    TextView dateText;
    TextView videoTitle;
    TextView timesText;
    TextView durationText;
    RelativeLayout timesLayout;
    ImageView clickArea;


    public VideoHolder(View itemView) {
      super(itemView);

      clickArea = itemView.findViewById(R.id.colorMask);
      authorLayout = itemView.findViewById(R.id.ll_author);
      divider = itemView.findViewById(R.id.divider);
      videoView = itemView.findViewById(R.id.video_view);
      videoContainer = itemView.findViewById(R.id.rl_video);
      videoTitle = itemView.findViewById(R.id.tv_video_title);
      coverController = itemView.findViewById(R.id.video_controller);
      avatar = itemView.findViewById(R.id.avatar);
      authorName = itemView.findViewById(com.mt.trade.ib.R.id.tv_name);
      dateText = itemView.findViewById(com.nortevio.ytxinformation.R.id.tv_date);
      timesText = itemView.findViewById(R.id.tv_times);
      videoLayout = itemView.findViewById(R.id.video_layout);
      durationText = itemView.findViewById(R.id.tv_duration);
      timesLayout = itemView.findViewById(R.id.rl_times);

    }
  }


  /**
   * Nothing is bound to the footer; it only shows its inflated layout.
   */
  static class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(View itemView) {
      super(itemView);
      TextView footer = itemView.findViewById(R.id.iv_refresh_foot);
    }
  }

}
