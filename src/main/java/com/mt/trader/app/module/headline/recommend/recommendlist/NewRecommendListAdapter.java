/*
 * Binds a feed of RecommendInfo items into a RecyclerView as article cards, video cards, a
 * trailing footer and, while loading, placeholder rows. resolveViewType picks each row's type
 * number from showLoading, adapterType, the position and the item's attribute.dataType, and
 * onCreateViewHolder maps those numbers to holders. Article cards combine an author or column,
 * text with an optional image and balanced line counts, like and read counts, and rows of stock
 * quotes taken from stockMap, which updateStocks fills. Video playback goes through the
 * YtxPlayerManager for the activity, and the adapter registers with PlayerActivityBinder so
 * full-screen playback is handed a layout through attachPlayerView and ended through
 * onPlayerDetached. Clicks are forwarded to RecommendListener and VideoActionListener, which must
 * be set before cards are clicked.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nortevio.ngt.player.PlayerActivityBinder;
import com.nortevio.ngt.player.YtxPlayerManager;
import com.nortevio.ngt.player.YtxPlayerView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder.ArticleViewHolder;
import com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder.DiscoveryLoadingViewHolder;
import com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder.FootViewHolder;
import com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder.VideoLoadingViewHolder;
import com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder.VideoViewHolder;
import com.mt.trader.app.module.headline.recommend.recommendlist.listener.RecommendListener;
import com.mt.trader.app.module.headline.recommend.recommendlist.listener.VideoActionListener;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.support.widget.VideoCoverView;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.util.TimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.RecommendColum;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.home.CombinationStock;
import com.sina.ggt.widget.DisplayUtils;
import com.mt.trader.app.R;
import app.login.freelogin.FreeLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implementing PlayerListener lets PlayerActivityBinder call attachPlayerView when full-screen
 * playback starts and onPlayerDetached when it ends.
 */
public class NewRecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PlayerActivityBinder.PlayerListener {
    /**
     * Quote cache keyed by market plus symbol; a stock with market "sh" and symbol "600000" is
     * stored under "sh600000". parseStocks looks card stocks up by stockMarket + stockCode, so a
     * stock shows on a card only once its quote is in this map.
     */
    private HashMap<String, Stock> stockMap = new HashMap<>();
    private Activity activity;
    /**
     * Set in attachPlayerView and cleared only in onPlayerDetached. While it is set, the back key
     * leaves full screen and detached video rows do not release the player.
     */
    private boolean inFullScreen;
    private VideoActionListener videoListener;
    private RecommendListener recommendListener;
    private String adapterType;
    /**
     * Whether the player was playing at the moment onPause ran.
     */
    private boolean wasPlaying;
    /**
     * One RecommendStockAdapter per inner stock RecyclerView, reused when a recycled article
     * holder is bound again. The weak keys let an entry go once its RecyclerView is no longer
     * referenced elsewhere.
     */
    private WeakHashMap<RecyclerView, RecommendStockAdapter> stockAdapters = new WeakHashMap<>();
    /**
     * Maps newsId to whether the title fit on one line, so a rebind can apply the title and
     * subtitle split at once. A missing entry, either never measured or dropped with its weak key,
     * means the title is measured again after layout.
     */
    private WeakHashMap<String, Boolean> singleLineCache = new WeakHashMap<>();
    /**
     * Position whose like icon should animate on its next bind; -100 means none. updateSupport
     * sets it and the bind that uses it resets it, so the animation plays once.
     */
    private int pendingZanPosition = -100;
    /**
     * Adapter positions 0 to size-1 index this list directly; position size is the footer row.
     */
    public List<RecommendInfo> items = new ArrayList<>();
    /**
     * While true, every row is a loading placeholder, whatever its position.
     */
    public boolean showLoading = false;
    /**
     * Set while the last page has been loaded; the list asks for no more pages.
     */
    public boolean noMoreData = false;
    /**
     * Whether article cards may show their category-"100" column in the hot-topic slot; read on
     * each bind.
     */
    private boolean showColumn = true;

    /**
     * Turns off auto-play on the activity's player manager, allows mobile-network playback on
     * VideoCoverView, and registers for full-screen hand-over. releasePlayer, unregisterListener
     * and detaching from the RecyclerView remove that registration.
     */
    public NewRecommendListAdapter(Activity activity, String adapterType) {
        this.activity = activity;
        this.adapterType = adapterType;
        YtxPlayerManager.getInstance(activity).setAutoPlay(false);
        VideoCoverView.MobilePlayPermission.setMobilePlayAllowed(true);
        PlayerActivityBinder.getInstance().addPlayerListener(this);
    }

    /**
     * The player's cover view is used as an ImageView. With no attribute an empty string is
     * loaded, so the default video logo set as placeholder and error image is what shows.
     */
    private void loadVideoCover(YtxPlayerView playerView, RecommendInfo item) {
        ImageView imageView = (ImageView) playerView.getCoverView();
        com.bumptech.glide.Glide.with(activity)
                .load((null == item.attribute) ? "" : item.attribute.bgImageUrl)
                .apply(new RequestOptions().placeholder(
                                R.mipmap.home_default_video_logo)
                        .error(R.mipmap.home_default_video_logo)).into(imageView);
    }

    /**
     * Handles taps inside a stock pair row. The position indexes the inner adapter's
     * CombinationStock list and the tapped view's id picks the first or second stock. With no
     * RecommendListener set, or an empty slot, nothing is forwarded.
     */
    private void onStockChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (null != recommendListener) {
            CombinationStock combinationStock = (CombinationStock) adapter.getData().get(position);
            if (combinationStock != null) {

                if (view.getId() == R.id.ll_stock1) {
                    if (combinationStock.getStock1() != null) {
                        recommendListener.onStockClick(combinationStock.getStock1());
                    }
                } else if (view.getId() == R.id.ll_stock2) {
                    if (combinationStock.getStock2() != null) {
                        recommendListener.onStockClick(combinationStock.getStock2());
                    }
                }
            }

        }

    }

    /**
     * Opens the item from a video card's author area. This and the other click handlers below
     * report the click to the auto-track helper after forwarding it, and unlike onStockChildClick
     * they call recommendListener without a null check.
     */
    @SensorsDataInstrumented
    private void onVideoAvatarClick(RecommendInfo item, View view) {
        recommendListener.onRecommendOpen(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A user who is not logged in is sent to the login flow. A logged-in user's tap asks the
     * listener for the opposite state: true when isSupport is not 1. Items without a circleNewsId
     * send nothing. isSupport and the counts are changed by updateSupport, not by this click.
     */
    @SensorsDataInstrumented
    private void onVideoLikeClick(RecommendInfo item, View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            FreeLoginManager.getInstance().startLoginFlow(activity, "other");
        } else {
            if ((null != item.attribute) && !TextUtils.isEmpty(item.attribute.circleNewsId)) {
                recommendListener.onFollowChanged(item.attribute.circleNewsId, item.isSupport != 1);
                if (item.isSupport == 1) {// 0未选中、1选中
                } else {
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A tap on a video title is forwarded as a share request for the item.
     */
    @SensorsDataInstrumented
    private void onVideoShareClick(RecommendInfo item, View view) {
        recommendListener.onRecommendShare(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onColumnClick(RecommendColum column, View view) {
        recommendListener.onColumnSelected(column);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAuthorClick(RecommendInfo item, View view) {
        recommendListener.onRecommendOpen(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes the column's code and name to the tag handler rather than the column object.
     */
    @SensorsDataInstrumented
    private void onTagClick(RecommendColum column, View view) {
        recommendListener.onTagClick(column.code, column.name);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A tap on the article body hands the item to onRecommendLike.
     */
    @SensorsDataInstrumented
    private void onArticleContentClick(RecommendInfo item, View view) {
        recommendListener.onRecommendLike(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same login check and toggle request as onVideoLikeClick, used for article cards.
     */
    @SensorsDataInstrumented
    private void onArticleLikeClick(RecommendInfo item, View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            FreeLoginManager.getInstance().startLoginFlow(activity, "other");
        } else {
            if ((null != item.attribute) && !TextUtils.isEmpty(item.attribute.circleNewsId)) {
                recommendListener.onFollowChanged(item.attribute.circleNewsId, item.isSupport != 1);
                if (item.isSupport == 1) {// 0未选中、1选中
                } else {
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs after layout, when the title's line count is known. One line or fewer gives the title 1
     * line and the subtitle 3; otherwise each gets 2. Either way the two texts take at most four
     * lines together. The result is cached only when newsId is non-empty.
     */
    private void updateLineCount(ArticleViewHolder holder, RecommendInfo item) {
        final int lineCount = holder.title.getLineCount();
        boolean isSingleLine = lineCount <= 1;
        if (!TextUtils.isEmpty(item.newsId)) {
            singleLineCache.put(item.newsId, isSingleLine);
        }
        limitLines(holder.title, isSingleLine ? 1 : 2);
        limitLines(holder.subtitle, isSingleLine ? 3 : 2);
    }

    /**
     * Stores a fetched URL on the item so the next play request finds isLoadedVideoUrl set and
     * plays directly instead of asking videoListener again. Empty URLs and negative positions,
     * such as RecyclerView.NO_POSITION, are ignored.
     */
    private void cacheArticleVideo(int position, String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl) && position >= 0 && items.get(position) != null) {
            RecommendInfo recommendInfo = items.get(position);
            recommendInfo.attribute.articleVideo = videoUrl;
            recommendInfo.isLoadedVideoUrl = true;
        }
    }

    /**
     * Text beyond the last allowed line is cut off with an ellipsis at the end.
     */
    private void limitLines(TextView textView, int maxLines) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * A cached newsId applies the stored split at once. Otherwise the texts are bound at 2 and 2
     * lines and updateLineCount is posted to run after layout, because getLineCount reflects the
     * text only once it has been laid out. Items without a newsId are measured again on every
     * bind.
     */
    private void applyTitleLines(final ArticleViewHolder holder, final RecommendInfo item) {
        if (null == singleLineCache) {
            singleLineCache = new WeakHashMap<>();
        }
        if (!TextUtils.isEmpty(item.newsId) && null != singleLineCache.get(item.newsId)) {
            boolean isSingleLine = singleLineCache.get(item.newsId);
            limitLines(holder.title, isSingleLine ? 1 : 2);
            limitLines(holder.subtitle, isSingleLine ? 3 : 2);
        } else {
            limitLines(holder.title, 2);
            limitLines(holder.subtitle, 2);
            holder.title.post(() -> updateLineCount(holder, item));
        }
    }

    /**
     * Binds author or column, then text and image, then counts and the like control, then stock
     * rows. Each step sets the visibility of its own views, which a recycled holder needs.
     */
    private void bindArticle(ArticleViewHolder holder, int position, RecommendInfo item) {
        bindAuthor(holder, item);
        bindArticleText(holder, item);
        bindArticleStats(holder, item, position);
        bindArticleStocks(holder, item);
    }

    /**
     * Links the cover view and the player in both directions: the cover gets the player and its
     * controller, and the player reports binding to the cover. It then shows the cover and loads
     * the thumbnail. List rows and the full-screen cover in attachPlayerView both use it.
     */
    private void bindVideoPlayer(YtxPlayerView playerView, VideoCoverView videoCoverView, RecommendInfo
            item) {

        videoCoverView.setPlayerView(playerView);
        videoCoverView.setVisibility(View.VISIBLE);
        videoCoverView.setControlView(playerView.getController());

        playerView.setOnBindPlayerListener(videoCoverView);
        loadVideoCover(playerView, item);

    }


    /**
     * Shows up to six stocks that have quotes; when none match, the inner list is hidden. The
     * layout manager refuses scrolling in both directions, so the rows stay inside the card and
     * scroll gestures reach the outer feed.
     */
    private void bindStocks(ArticleViewHolder holder, String stockList) {
        List<Stock> stocks = parseStocks(stockList);
        if (stocks.isEmpty()) {
            holder.recyclerView.setVisibility(View.GONE);
            return;
        }
        holder.recyclerView.setVisibility(View.VISIBLE);
        // buildPairs gets the same cap of six that parseStocks applies. Each resulting
        // CombinationStock exposes a stock1 and a stock2 slot, which onStockChildClick reads.
        List<CombinationStock> combinationList = RecommendStockAdapter.PairBuilder.buildPairs(stocks, 6);

        if (null == stockAdapters) {
            stockAdapters = new WeakHashMap<>();
        }
        // Only the first bind of a given inner RecyclerView creates its layout manager and
        // adapter. Later binds only swap in the new pairs.
        RecommendStockAdapter stockAdapter = stockAdapters.get(holder.recyclerView);
        if (null == stockAdapter) {
            // 禁用recyclerView 滑动事件
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.recyclerView.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            holder.recyclerView.setLayoutManager(layoutManager);

            stockAdapter = new RecommendStockAdapter();
            stockAdapter.setNewData(combinationList);
            holder.recyclerView.setAdapter(stockAdapter);
            stockAdapters.put(holder.recyclerView, stockAdapter);
        } else {
            stockAdapter.setNewData(combinationList);
        }
        // Set again on every bind. It replaces the previous listener, so each stock adapter keeps
        // exactly one.
        stockAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onStockChildClick(adapter, view, position);
        });
    }

    // 视频数据和绑定
    private void bindVideo(VideoViewHolder holder, int position, RecommendInfo item) {


        // Fills a video card with avatar and name, the like icon and count, title, date, play
        // count and duration. It then gives the player area a 16:9 height and wires the cover's
        // play controls. Like bindArticleStats, it consumes pendingZanPosition.
        holder.timesLayout.setVisibility(View.VISIBLE);
        holder.authorContainer.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(activity).asDrawable()
                .load(null == item.author ? "" : item.author.logo)
                .apply(new RequestOptions()
                        .placeholder(
                                R.mipmap.icon_user_logout)
                        .error(R.mipmap.icon_user_logout))
                .into(new ImageViewTarget<Drawable>(holder.avatar) {
                    @Override
                    protected void setResource(Drawable resource) {
                        holder.avatar.setImageDrawable(resource);
                    }
                });

        holder.authorContainer.setOnClickListener(view -> {
            onVideoAvatarClick(item, view);
        });

        // A card with no author shows the "- -" placeholder as its name.
        holder.name.setText(null == item.author ? "- -" : item.author.realName);

        if (item.isSupport == 1) {
            holder.zanIcon.setImageResource(R.mipmap.video_comment_like);
        } else {
            holder.zanIcon.setImageResource(R.mipmap.video_comment_dislike);
        }

        // The shown count is praisesCount plus basePraisesCount. A sum of 0 shows the fixed label
        // instead of a number.
        holder.likeNum.setText(item.praisesCount + item.basePraisesCount == 0 ? "赞" : NumberFormatter.formatVolume(item.praisesCount + item.basePraisesCount));

        holder.zanLayout.setOnClickListener(view -> {

            onVideoLikeClick(item, view);
        });


        // Plays the like animation only in the bind that follows updateSupport for this position.
        // Clearing the marker keeps later rebinds from replaying it.
        if (pendingZanPosition == position) {
            pendingZanPosition = -100;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zan_action_animation);
            holder.zanIcon.startAnimation(animation);
        }

        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(item.title);
        holder.title.setOnClickListener(view -> {
            onVideoShareClick(item, view);
        });

        holder.timesLayout.setVisibility(View.VISIBLE);
        // Both the date and the play count include the base offsets: hitCount plus baseHitCount is
        // formatted into the play-count string.
        holder.date.setText(TimeUtil.formatSmartGmt8(item.showTime));
        String count = activity.getResources().getString(R.string.video_play_times, NumberFormatter.formatVolume(item.hitCount + item.baseHitCount));
        holder.times.setText(count);

        // A missing or empty duration shows "00:00". Otherwise the string is parsed as a float and
        // formatted by CommonUtils.formatDuration.
        final String duration = null != item.attribute && (null != item.attribute.videoDuration && !TextUtils.isEmpty(item.attribute.videoDuration)) ? CommonUtils.formatDuration(Float.valueOf(item.attribute.videoDuration)) : "00:00";
        holder.duration.setText(duration);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.videoContainer.getLayoutParams();
        // On the video tab the player spans the full screen width; elsewhere it is 29dp narrower.
        // The height divides before multiplying, so a width of 1080 gives 1080/16 = 67, then 67*9
        // = 603 px rather than 607.5.
        int mWidth = adapterType.equals("adapter_type_video") ? DisplayUtils.getScreenSize(activity)[0] : DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 29);
        int mHeight = mWidth / 16 * 9;
        linearParams.height = mHeight;
        holder.videoContainer.setLayoutParams(linearParams);
        setCoverListener(holder, item);
    }


    /**
     * Binds the row's own player view and controller, then decides per tap how playback starts.
     */
    private void setCoverListener(VideoViewHolder holder, RecommendInfo item) {
        bindVideoPlayer(holder.videoView, holder.controller, item);
        holder.controller.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onPlayRequested() {
                // When the URL is not yet known and videoSource is not "1", the request goes to
                // videoListener.onVideoPlay with the current adapter position and player view.
                // Otherwise articleVideo plays directly. An item without attribute plays an empty
                // URL. videoListener.onVideoClick is called afterwards in every case.
                if (item != null && item.attribute != null) {
                    // the video url is fetched first unless it is already known
                    if (!item.isLoadedVideoUrl && !item.attribute.videoSource.equals("1")) {
                        videoListener.onVideoPlay(item, holder.getAdapterPosition(), holder.videoView);
                    } else {
                        playVideo(holder.videoView, holder.getAdapterPosition(), item.attribute.articleVideo);
                    }
                } else {
                    playVideo(holder.videoView, holder.getAdapterPosition(), "");
                }
                videoListener.onVideoClick(item);
            }

            @Override
            public void onCoverVisibilityChanged(boolean showing) {
                // Only the video tab hides the title together with the cover. The play-count row
                // stays visible only while the controller has ended.
                int visibility = showing ? View.VISIBLE : View.GONE;
                if (adapterType.equals("adapter_type_video")) {
                    holder.title.setVisibility(visibility);
                }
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

    // 文章数据 作者栏目 绑定
    private void bindAuthor(ArticleViewHolder holder, RecommendInfo item) {
        // Splits the columns into a category-"100" column for the hot-topic slot and one other
        // column used as a fallback author. Each match overwrites the earlier one of its kind
        // until both are set: columns [A "100", B "100", C other] give B and C. Null columns are
        // skipped.
        RecommendColum realTag = null;
        RecommendColum firstTag = null;
        if (null != item.columnBeans && item.columnBeans.size() > 0) {
            for (RecommendColum column : item.columnBeans) {
                if (realTag != null && firstTag != null) break;
                if (column == null) continue;
                if ("100".equals(column.category)) {
                    realTag = column;
                } else {
                    firstTag = column;
                }
            }
        }

        // The hot topic shows only while setShowColumn allows it and the column has a non-empty
        // name.
        if (showColumn && null != realTag && !TextUtils.isEmpty(realTag.name)) {
            holder.hotTopicLayout.setVisibility(View.VISIBLE);
            holder.hotTopic.setText(realTag.name);
            RecommendColum column = realTag;

            holder.hotTopicLayout.setOnClickListener(view -> {
                onColumnClick(column, view);
            });
        } else {
            holder.hotTopicLayout.setVisibility(View.GONE);
        }
        // Status 1 shows the author and opens the item on tap. Status 0 shows the other column's
        // name and image and opens that tag on tap, or hides name and avatar when no such column
        // exists. With a null author or any other status, neither branch runs.
        if (null != item.author && item.author.status == 1) {
            holder.name.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.name.setText(null == item.author ? "- -" : item.author.realName);
            com.bumptech.glide.Glide.with(activity).asDrawable()
                    .load(null == item.author ? "" : item.author.logo)
                    .apply(new RequestOptions()
                            .placeholder(
                                    R.mipmap.icon_user_logout)
                            .error(R.mipmap.icon_user_logout))
                    .into(new ImageViewTarget<Drawable>(holder.avatar) {
                        @Override
                        protected void setResource(Drawable resource) {
                            holder.avatar.setImageDrawable(resource);
                        }
                    });

            holder.authorLayout.setOnClickListener(view -> {
                onAuthorClick(item, view);
            });

        } else if (null != item.author && item.author.status == 0) {
            if (null != firstTag) {
                holder.name.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.name.setText(null == firstTag.name ? "" : firstTag.name);
                com.bumptech.glide.Glide.with(activity).asDrawable()
                        .load(null == firstTag.image ? "" : firstTag.image)
                        .apply(new RequestOptions()
                                .placeholder(
                                        R.mipmap.icon_user_logout)
                                .error(R.mipmap.icon_user_logout))
                        .into(new ImageViewTarget<Drawable>(holder.avatar) {
                            @Override
                            protected void setResource(Drawable resource) {
                                holder.avatar.setImageDrawable(resource);
                            }
                        });

                RecommendColum column = firstTag;
                holder.authorLayout.setOnClickListener(view -> {
                    onTagClick(column, view);
                });
            } else {
                holder.name.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
            }
        }

    }

    // 文章数据 文本 绑定
    private void bindArticleText(ArticleViewHolder holder, RecommendInfo item) {
        // Chooses one of three layouts from attribute. When wenzhangpeitu is set, a large image
        // shows and the subtitle and side cover are hidden. Otherwise, when imageUrl is set, a
        // side cover shows and title and subtitle lines are balanced by applyTitleLines. Otherwise
        // no image shows. Without the side cover, both texts may take up to 10 lines.
        holder.contentLayout.setOnClickListener(view -> {
            onArticleContentClick(item, view);
        });
        holder.sourceTime.setText(TimeUtil.formatSmartGmt8(item.showTime));
        holder.title.setText(item.title);
        holder.subtitle.setText(item.introduction);
        if (item.attribute != null) {
            if (TextUtils.isEmpty(item.attribute.wenzhangpeitu)) {
                holder.imageContainer.setVisibility(View.GONE);
                // The subtitle is hidden when the item has no introduction.
                holder.subtitle.setVisibility(TextUtils.isEmpty(item.introduction) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(item.attribute.imageUrl)) {
                    holder.cover.setVisibility(View.GONE);
                    limitLines(holder.title, 10);
                    limitLines(holder.subtitle, 10);
                } else {
                    holder.cover.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(activity)
                            .load(item.attribute.imageUrl)
                            .apply(new RequestOptions().placeholder(
                                            R.mipmap.home_default_news_logo)
                                    .error(R.mipmap.home_default_news_logo))
                            .into(holder.cover);
                    applyTitleLines(holder, item);
                }
            } else {
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.cover.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(activity)
                        .load(item.attribute.wenzhangpeitu)
                        .apply(new RequestOptions().placeholder(
                                        R.mipmap.home_default_video_live)
                                .error(R.mipmap.home_default_video_live))
                        .into(holder.articleImage);
                limitLines(holder.title, 10);
                limitLines(holder.subtitle, 10);
            }
        } else {
            holder.cover.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);
            limitLines(holder.title, 10);
            limitLines(holder.subtitle, 10);
        }
    }

    // 文章数据 数字文本 绑定
    private void bindArticleStats(ArticleViewHolder holder, RecommendInfo item, int position) {
        // The read count is hitCount plus baseHitCount, formatted with the suffix. An empty result
        // from the formatter leaves the text empty.
        final String hitCount = NumberFormatter.formatVolume(item.hitCount + item.baseHitCount);
        holder.readNum.setText(TextUtils.isEmpty(hitCount) ? "" : hitCount + "阅");
        if (item.isSupport == 1) {
            holder.zanIcon.setImageResource(R.mipmap.video_comment_like);
        } else {
            holder.zanIcon.setImageResource(R.mipmap.video_comment_dislike);
        }

        holder.likeNum.setText(item.praisesCount + item.basePraisesCount == 0 ? "赞" : NumberFormatter.formatVolume(item.praisesCount + item.basePraisesCount));

        holder.zanLayout.setOnClickListener(view -> {

            onArticleLikeClick(item, view);
        });


        // Same one-time animation as in bindVideo, for the article like icon.
        if (pendingZanPosition == position) {
            pendingZanPosition = -100;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zan_action_animation);
            holder.zanIcon.startAnimation(animation);
        }
    }

    // 文章股票数据 绑定
    private void bindArticleStocks(ArticleViewHolder holder, RecommendInfo item) {
        // Cards without an attribute or a stockList hide the stock rows. This must happen
        // explicitly because holders are recycled.
        if (null != item.attribute && !TextUtils.isEmpty(item.attribute.stockList)) {
            bindStocks(holder, item.attribute.stockList);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * inFullScreen is not cleared here. It is cleared when the binder calls onPlayerDetached.
     */
    private void exitFullScreen() {
        // Asks the activity for portrait orientation before the binder leaves full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerActivityBinder.getInstance().exitFullScreen(activity);
    }

    /**
     * Parses the JSON array into RecommendStock entries; a parse failure or a null result yields
     * an empty list. Each entry is looked up in stockMap by stockMarket + stockCode, and entries
     * without a quote are skipped. Collection stops after six matches, so 8 entries with 7 known
     * give the first 6 known ones, in JSON order.
     */
    private List<Stock> parseStocks(String stockList) {
        List<com.sina.ggt.httpprovider.data.RecommendStock> stocks = new ArrayList<>();
        List<Stock> stocked = new ArrayList();
        try {
            stocks = JSON.parseArray(stockList, com.sina.ggt.httpprovider.data.RecommendStock.class);
        } catch (Exception e) {
        }
        if (null != stocks && null != stockMap) {
            for (com.sina.ggt.httpprovider.data.RecommendStock stock : stocks) {
                String symbol = stock.stockMarket + stock.stockCode;
                if (!TextUtils.isEmpty(symbol) && null != stockMap.get(symbol)) {
                    stocked.add(stockMap.get(symbol));
                    if (stocked.size() == 6) {
                        break;
                    }
                }
            }
            return stocked;
        }
        return stocked;

    }

    /**
     * The checks run in a fixed order. First, loading wins at every position. Next, position ==
     * size is the footer (-1), which is possible only when the list is non-empty. Next, the video
     * tab always gives 4. Last, dataType is parsed as an integer, falling back to 3 when the item,
     * attribute or dataType is null. With 3 items the count is 4 and position 3 is the footer.
     * onCreateViewHolder treats any value other than 6, 5, -1 and 4 as an article.
     */
    private int resolveViewType(int position) {
        if (showLoading) {
            if (adapterType.equals("adapter_type_video")) {
                return 5;
            }
            return 6;
        }
        if (items.size() > 0 && position == items.size()) {
            return -1;
        }
        if (adapterType.equals("adapter_type_video")) {
            return 4;
        }
        return (items.get(position) != null
                && (null != items.get(position).attribute ? items.get(position).attribute.dataType : null) != null)
                ? Integer.valueOf(items.get(position).attribute.dataType)
                : 3;
    }

    /**
     * Returns true when the back press was used to leave full screen; false leaves the press to
     * the caller.
     */
    public boolean handleBackPressed() {
        if (inFullScreen) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    /**
     * The binder calls this with the full-screen layout, the player view and the item position. It
     * builds a new full-screen VideoCoverView, binds it the same way as list rows, and mirrors the
     * current playing state on its play button. The full-screen button leaves full screen. The
     * play button resumes the controller directly, without the URL lookup used in list rows.
     */
    @Override
    public void attachPlayerView(FrameLayout layout, YtxPlayerView playerView, int pos) {
        // Positions past the list are ignored: with 3 items, pos 3 gives 2 < 3 and returns.
        if (items.size() - 1 < pos) {
            return;
        }
        RecommendInfo item = items.get(pos);
        inFullScreen = true;
        VideoCoverView videoCoverView = new VideoCoverView(activity, true);
        layout.addView(videoCoverView);
        videoCoverView.setFullScreenTitle(item.title);

        this.bindVideoPlayer(playerView, videoCoverView, item);

        videoCoverView.setPlayBtnState(YtxPlayerManager.getInstance(activity).isPlaying());
        videoCoverView.setCoverPlayListener(new VideoCoverView.CoverPlayListener() {
            @Override
            public void onCoverVisibilityChanged(boolean showing) {
            }

            @Override
            public void onFullScreenClicked() {
                if (activity != null) {
                    exitFullScreen();
                }
            }

            @Override
            public void onPlayRequested() {
                if (playerView == null || playerView.getController() == null) {
                    return;
                }
                playerView.getController().play();
            }
        });
    }

    /**
     * Releases the player and stops receiving full-screen hand-overs, the same two steps
     * onDetachedFromRecyclerView takes.
     */
    public void releasePlayer() {
        YtxPlayerManager.getInstance(activity).release();
        PlayerActivityBinder.getInstance().removePlayerListener(this);
    }

    /**
     * Records whether the player was playing before pausing it.
     */
    public void onPause() {
        wasPlaying = YtxPlayerManager.getInstance(activity).isPlaying();
        YtxPlayerManager.getInstance(activity).pause();
    }

    /**
     * Makes this list the one the next full-screen hand-over goes to again (e.g. when its page
     * comes back into view).
     */
    public void registerListener() {
        PlayerActivityBinder.getInstance().addPlayerListener(this);
    }

    /**
     * Stops this list receiving full-screen hand-overs until registerListener is called again.
     */
    public void unregisterListener() {
        PlayerActivityBinder.getInstance().removePlayerListener(this);
    }

    /**
     * Once this runs, detached video rows may release the player again.
     */
    @Override
    public void onPlayerDetached() {
        inFullScreen = false;
    }

    /**
     * Records the URL on the item first, then points the manager at this view and position, sets
     * the URI and starts. The same position is what onViewDetachedFromWindow later passes to
     * releaseIfIndex.
     */
    public void playVideo(YtxPlayerView playerView, int position, String url) {
        cacheArticleVideo(position, url);
        YtxPlayerManager.getInstance(activity).setPlayerView(playerView, position);
        YtxPlayerManager.getInstance(activity).setUri(url);
        YtxPlayerManager.getInstance(activity).start();
    }

    /**
     * showLoading is set before the list is refilled, so the rebind in appendData already uses the
     * new row types.
     */
    public void setData(List<RecommendInfo> items, boolean showLoading) {
        this.showLoading = showLoading;
        this.items.clear();
        appendData(items);
    }

    /**
     * Takes effect on the next bind of each article card.
     */
    public void setShowColumn(Boolean hotTopic) {
        this.showColumn = hotTopic;
    }

    public void setRecommendListener(RecommendListener listener) {
        this.recommendListener = listener;
    }

    public void setVideoActionListener(VideoActionListener listener) {
        this.videoListener = listener;
    }

    /**
     * Adds one row for the footer when there are items. An empty list yields no rows at all.
     */
    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * Marks the first item whose circleNewsId matches. A like sets isSupport to 1 and adds 1 to
     * praisesCount. An unlike sets isSupport to 0 and subtracts 1 but not below zero, so a count
     * of 0 stays 0. basePraisesCount is never changed. The whole list is rebound even when nothing
     * matched, and pendingZanPosition is then left as it was.
     */
    public void updateSupport(String circleNewsId, boolean isSupport) {
        for (int i = 0; i < items.size(); i++) {
            if (null != items.get(i).attribute && !TextUtils.isEmpty(circleNewsId)) {
                if (circleNewsId.equals(items.get(i).attribute.circleNewsId)) {
                    pendingZanPosition = i;
                    if (isSupport) {
                        items.get(i).isSupport = 1;
                        items.get(i).praisesCount += 1;
                    } else {
                        items.get(i).isSupport = 0;
                        if (items.get(i).praisesCount > 0) {
                            items.get(i).praisesCount -= 1;
                        }

                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keys are market + symbol, the same form parseStocks builds. A later quote for the same key
     * replaces the earlier one. A null or empty list changes nothing and skips the rebind.
     */
    public void updateStocks(List<Stock> stocks) {
        if (null != stocks && !stocks.isEmpty()) {
            for (Stock stock : stocks) {
                stockMap.put(stock.market + stock.symbol, stock);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds to the end and rebinds every row, footer included.
     */
    public void appendData(List<RecommendInfo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Dispatches by holder class. Footer and loading holders bind nothing. Article and video
     * positions index items directly.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FootViewHolder) {

        } else if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            RecommendInfo selectedItem = items.get(position);
            bindArticle(articleViewHolder, position, selectedItem);
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            RecommendInfo selectedItem = items.get(position);
            bindVideo(videoViewHolder, position, selectedItem);
        }

    }

    /**
     * Types 6 and 5 are the loading placeholders for the feed and the video tab, -1 is the footer
     * and 4 is a video card. Every other value becomes an article card.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view;
        if (viewType == 6) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_discovery_loading, parent, false);
            return new DiscoveryLoadingViewHolder(view);
        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_video_loading, parent, false);
            return new VideoLoadingViewHolder(view);
        } else if (viewType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_common_footer, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_recommend_video_list, parent, false);
            return new VideoViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_tem_recommend_article, parent, false);
            return new ArticleViewHolder(view);
        }

    }

    /**
     * Detaching from the RecyclerView unregisters from the binder and releases the player.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        PlayerActivityBinder.getInstance().removePlayerListener(this);
        YtxPlayerManager.getInstance(activity).release();
    }

    /**
     * While in full screen, nothing is released. A holder with no adapter position (-1) releases
     * the whole player. Otherwise releaseIfIndex gets the holder's position.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder) {
            if (inFullScreen) {
                return;
            }
            if (holder.getAdapterPosition() == -1) {
                YtxPlayerManager.getInstance(activity).release();
            } else {
                YtxPlayerManager.getInstance(activity).releaseIfIndex(holder.getAdapterPosition());
            }
        }
    }


    /**
     * Takes an inclusive range of item indices. start < 0, end >= size or start > end returns an
     * empty list. With 5 items, start 1 and end 2 read items 1 and 2. Each item adds its parsed
     * stocks, up to six with known quotes, in order, so the same stock can appear more than once.
     */
    public List<Stock> getStocksInRange(int start, int end) {

        List<Stock> result = new ArrayList<>();

        if (start < 0 || end >= items.size() || start > end) {
            return result;
        }
        for (int i = start; i < items.size(); i++) {
            RecommendInfo item = items.get(i);

            if (null != item.attribute && !TextUtils.isEmpty(item.attribute.stockList)) {
                result.addAll(parseStocks(item.attribute.stockList));
            }
            if (i == end) {
                break;
            }
        }
        return result;
    }

}
