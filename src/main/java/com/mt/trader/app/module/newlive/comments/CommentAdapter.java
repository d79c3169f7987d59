/*
 * Shows the comments of a live room in a RecyclerView and handles taps on them. getItemViewType
 * classifies each entry in the comments list, onCreateViewHolder builds a holder for that type,
 * and onBindViewHolder dispatches by holder class to bindLeftComment, bindRightComment or
 * bindSystemHint. bindLeftComment then routes by message type to one binder per kind (text,
 * text-image, image, voice, news link, room link, trade plan). Each binder toggles the visibility
 * of the shared sub-views, because a recycled holder still shows whatever its previous comment
 * left. Taps reach actionListener, start activities, or go to playVoice, where one MediaPlayer and
 * one playingVoiceView are shared by all rows.
 */
package com.mt.trader.app.module.newlive.comments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import app.news.json.NewsModelParser;
import app.util.format.DateFormatter;
import com.mt.trader.app.R;
import com.mt.trader.app.module.GlideUtils;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.headline.detail.VideoDetailActivity;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.live.model.LiveRoomPlaceholder;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.support.PatternTextView;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.widget.view.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity;
import com.soltetec.newstar.liveroom.helper.StockLinkHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.LinkNewsModel;
import com.sina.ggt.httpprovider.data.LiveModel;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.TextImageJson;
import com.sina.ggt.httpprovider.data.VoiceModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播评论的adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PatternTextView.StockClickListener {


    /**
     * View type codes passed from getItemViewType to onCreateViewHolder. Risk tips use 3, and left
     * and right rows are told apart by whether the creator is the current user.
     */
    private static final int ITEM_TYPE_SYSTEM_HINT = 0;
    private static final int ITEM_TYPE_LEFT = 1;
    private static final int ITEM_TYPE_RIGHT = 2;
    private static final int ITEM_TYPE_RISK = 3;

    /**
     * Backing data read by getItemCount, getComment and getImageUrl; an entry's index in this list
     * is its adapter position.
     */
    private List<NewLiveComment> comments = new ArrayList<>();

    /**
     * Image margin in pixels, recomputed from 9dp on each onCreateViewHolder; bindImageComment and
     * bindLeftCommentContent apply it around comment images.
     */
    private int margin;

    /**
     * Host callback for image and text taps; the title, subtitle and link handlers skip their call
     * while it is null.
     */
    CommentActionListener actionListener;
    private String currentUserId;
    /**
     * Taken from the first parent seen in onCreateViewHolder and kept afterwards. Glide loads,
     * colour lookups, stock links and activity launches all read it, and bindSystemHint skips its
     * text while it is still null.
     */
    private Context context;

    /**
     * Handed as is to every onImageClick call.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    //语音相关
    //当前正在语音播放时, 语音的图标动画
    private LottieAnimationView playingVoiceView = null;
    //播放语音的工具类
    private MediaPlayer mediaPlayer;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes position is in range and the comment has a non-null creator: getComment returns
        // null past the end, and equals is then called on its result.
        NewLiveComment comment = getComment(position);
        String createUser = comment.getCreateUser();
        // An empty creator marks the risk-tip entry. A creator equal to the logged-in user's
        // roomToken gives ITEM_TYPE_LEFT, and any other creator gives ITEM_TYPE_RIGHT.
        if (createUser.equals("")) return ITEM_TYPE_RISK;
        if (createUser.equals(UserManager.getInstance().getUser().roomToken))
            return ITEM_TYPE_LEFT;
        return ITEM_TYPE_RIGHT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewLiveComment comment = getComment(position);

        // Dispatch is by the holder's runtime class, not by the view type, so each row is bound
        // according to whichever holder onCreateViewHolder built for it.
        if (holder instanceof CommentSystemHintViewHolder) {
            CommentSystemHintViewHolder systemHolder = (CommentSystemHintViewHolder) holder;
            bindSystemHint(systemHolder, comment);
        } else if (holder instanceof CommentLeftViewHolder) {
            CommentLeftViewHolder leftViewHolder = (CommentLeftViewHolder) holder;
            bindLeftComment(leftViewHolder, comment);
        } else if (holder instanceof CommentRightViewHolder) {
            CommentRightViewHolder rightViewHolder = (CommentRightViewHolder) holder;
            bindRightComment(rightViewHolder, comment);
        } else if (holder instanceof RiskTIpViewHolder) {
            //风险提示没有需要绑定的数据
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        Context context = viewGroup.getContext();
        // Only the first context is kept, so later parents do not replace it.
        if (this.context == null) {
            this.context = context;
        }

        // 9dp in pixels, e.g. 27 px at a display density of 3.0.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
        if (viewType == ITEM_TYPE_RISK) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.layout_live_risk_tip, viewGroup, false);
            return new RiskTIpViewHolder(view);
        }

        if (viewType == ITEM_TYPE_SYSTEM_HINT) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_comment_system_hint, viewGroup, false);
            return new CommentSystemHintViewHolder(view);
        }

        int layoutId;
        if (viewType == ITEM_TYPE_LEFT) {
            layoutId = R.layout.item_comment_left;
        } else {
            layoutId = R.layout.item_comment_left;
        }

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);

        if (viewType == ITEM_TYPE_LEFT) {
            return new CommentLeftViewHolder(view);
        } else {
            return new CommentLeftViewHolder(view);
        }
    }

    @Override
    public void onStockClick(String stockCode) {
        // Called by PatternTextView for stock taps in any text view that registered this adapter;
        // opens the stock through StockLinkHandler using the stored context.
        StockLinkHandler.openStockLink(stockCode, context);
    }


    /**
     * Implemented by the host. onImageClick receives the message type, the URL (from getImageUrl
     * or the raw content), an empty content string and imageUrls; onTextClick receives the type, a
     * URL and an empty content string.
     */
    public interface CommentActionListener {
        void onImageClick(RecyclerView.ViewHolder holder, String type, String url, String content, ArrayList<String> imageUrls);

        void onTextClick(RecyclerView.ViewHolder holder, String type, String url, String content);
    }

    public NewLiveComment getComment(int position) {
        // Returns null instead of throwing when the list is null or position is at or past its
        // end; a negative position still reaches get and throws IndexOutOfBoundsException.
        if (comments != null && comments.size() > position) {
            return comments.get(position);
        }
        return null;
    }

    /**
     * 左边评论
     */
    public static class CommentLeftViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_head_portrait)
        CircleImageView headPortrait;                  //用户头像

        @BindView(R.id.rl_comment_container)
        RelativeLayout commentContainer;          //评论的矩形的容器

        @BindView(R.id.iv_teacher_tag)
        ImageView teacherTag;                           //老师标签

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView name;                                  //用户名称

        @BindView(com.nortevio.quotation.R.id.tv_time)
        TextView time;                                  //评论的时间

        @BindView(R.id.tv_comment)
        PatternTextView commentText;

        @BindView(R.id.iv_comment)
        ImageView commentImage;

        @BindView(com.mt.trade.ib.R.id.tv_title)
        PatternTextView tvTitle;

        @BindView(R.id.tv_sub)
        PatternTextView tvSub;

        //parent 评论
        @BindView(R.id.v_comment_divider)
        View cl_parent;
        @BindView(R.id.tv_parent_comment)
        PatternTextView tv_parent_comment;


        //图文
        @BindView(R.id.text_image_layout)
        ConstraintLayout textImageLayout;
        @BindView(R.id.tv_text_image_title_text)
        TextView textImageTitleText;
        @BindView(R.id.tv_text_image_subtitle_text)
        TextView textImageSubtitleText;
        @BindView(R.id.tv_text_image_image)
        RoundedImageView textImageImage;

        //新闻视频
        @BindView(R.id.cl_news_video_container)
        ConstraintLayout videoLayout;
        @BindView(R.id.tv_video_title_text)
        TextView videoTitleText;
        @BindView(R.id.iv_video_cover)
        ImageView videoCoverImage;
        @BindView(R.id.iv_play_video)
        ImageView playVideo;

        //语音相关元素
        @BindView(R.id.rl_vioce)
        RelativeLayout rlVoice;
        @BindView(R.id.iv_anim)
        LottieAnimationView voiceAnimView;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.iv_unread)
        ImageView ivUnread;

        //直播间相关内容
        @BindView(R.id.rl_room)
        RelativeLayout rlRoom;
        @BindView(R.id.iv_room_cover)
        RoundedImageView ivRoomCover;
        @BindView(R.id.tv_room_introduction)
        TextView tvRoomIntroduction;

        //交易计划相关
        @BindView(R.id.ivTradePlan)
        ImageView ivTradePlan;
        @BindView(R.id.ivTradePlanImg)
        ImageView ivTradePlanImg;
        @BindView(R.id.ivTradePlanVoice)
        ImageView ivTradePlanVoice;
        //视频直播间标识
        @BindView(R.id.rl_video_cover)
        RelativeLayout rlVideoCover;

        public CommentLeftViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Shows or hides the divider and the quoted parent text together, so a reply row never
         * shows one without the other.
         */
        public void setParentVisible(boolean visible) {
            if (visible) {
                cl_parent.setVisibility(View.VISIBLE);
                tv_parent_comment.setVisibility(View.VISIBLE);
            } else {
                cl_parent.setVisibility(View.GONE);
                tv_parent_comment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 评论的展示
     */
    static class CommentRightViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head_portrait)
        CircleImageView headPortrait;

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView name;

        @BindView(com.nortevio.quotation.R.id.tv_time)
        TextView time;

        @BindView(R.id.fl_comment_container)
        FrameLayout commentContainer;

        @BindView(R.id.tv_comment)
        PatternTextView commentText;


        @BindView(R.id.iv_comment)
        ImageView commentImage;

        protected CommentRightViewHolder() {
            super(null);
        }
    }

    static class CommentSystemHintViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_teacher_name)
        TextView teacherName;

        public CommentSystemHintViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    static class RiskTIpViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_risk)
        TextView tvRisk;

        public RiskTIpViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //点击左边的图片评论
    @SensorsDataInstrumented
    private void onImageCommentClick(CommentLeftViewHolder holder, View view) {
        // The URL is looked up from the holder's current adapter position at tap time rather than
        // captured at bind time, so it follows the comment the row now shows. Plan images also
        // report TYPE_IMG here.
        actionListener.onImageClick(holder, NewLiveComment.Companion.getTYPE_IMG(), getImageUrl(holder.getAdapterPosition()), "", imageUrls);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    //点击左边文本评论中的链接
    private void onTextCommentClick(CommentLeftViewHolder holder, String url) {
        // Link taps are dropped while no listener is set. The listener receives the tapped link.
        if (actionListener != null) {
            actionListener.onTextClick(holder, NewLiveComment.Companion.getTYPE_TEXT(), url, "");
        }

    }

    //点击左边的新闻视频
    @SensorsDataInstrumented
    private void onNewsClick(LinkNewsModel model, View view) {
        // Opens video detail for the linked news id, tagging the source as "broadcast".
        VideoDetailActivity.launchWithSource(context, model.getNewsId(), "broadcast");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);


    }

    @SensorsDataInstrumented
    private void onVoiceClick(CommentLeftViewHolder holder, NewLiveComment comment, VoiceModel
            voiceModel, View view) {
        // Only one voice animation runs at a time: one still running on another row is jumped to
        // its last frame and cancelled before this row's animation starts.
        if (playingVoiceView != null && playingVoiceView.isAnimating()) {
            playingVoiceView.setProgress(playingVoiceView.getMaxFrame());
            playingVoiceView.cancelAnimation();
        }

        holder.voiceAnimView.playAnimation();
        playingVoiceView = holder.voiceAnimView;

        holder.ivUnread.setVisibility(View.GONE);
        // Marking the comment read keeps the unread dot hidden when this row is bound again, since
        // bindVoiceComment reads the flag.
        comment.setVoiceIsRead(true);
        // playVoice replaces any clip already playing, so tapping a new voice stops the old one.
        playVoice(voiceModel.getUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void onTitleClick(CommentLeftViewHolder holder, String url) {
        if (actionListener != null) {
            actionListener.onTextClick(holder, NewLiveComment.Companion.getTYPE_TEXT(), getImageUrl(holder.getAdapterPosition()), "");
        }
    }

    private void onSubtitleClick(CommentLeftViewHolder holder, String url) {
        if (actionListener != null) {
            actionListener.onTextClick(holder, NewLiveComment.Companion.getTYPE_TEXT(), getImageUrl(holder.getAdapterPosition()), "");
        }
    }

    private void loadImage(String url, ImageView imageView) {
        // Requests the image at screen width by width/1.67, with the live placeholder on load and
        // on error. A 1080 px screen gives 1080 × 646, since (1080 + 0.1) / 1.67 ≈ 646.8 is
        // truncated.
        com.bumptech.glide.RequestBuilder<Drawable> r = Glide.with(context)
                .load(url);
        r.apply(new RequestOptions().placeholder(R.mipmap.placeholder_live_default)
                .override(ScreenUtils.getScreenWidth(context), (int) ((ScreenUtils.getScreenWidth(context) + 0.1f) / 1.67))
                .error(R.mipmap.placeholder_live_default))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Each successful load posts a LiveRoomPlaceholder on the default
                        // EventBus. Returning false in both callbacks lets Glide still set the
                        // image or the error drawable itself.
                        EventBus.getDefault().post(new LiveRoomPlaceholder());
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 绑定数据
     */
    private void bindRoomComment(final CommentLeftViewHolder holder, final NewLiveComment comment) {
        // Shows only the room card by hiding the voice, text, video and text-image views that a
        // recycled row may still show.
        holder.rlVoice.setVisibility(View.GONE);
        holder.commentContainer.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.textImageLayout.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.VISIBLE);

        // The comment content is parsed as the room model, whose image, title and room type fill
        // the card.
        LiveModel liveModel = NewsModelParser.Companion.parseLive(comment.getContent());
        GlideUtils.getGlideRequests(context)
                .load(liveModel.getImg())
                .placeholder(R.mipmap.placeholder_live_default)
                .error(R.mipmap.placeholder_live_default).into(holder.ivRoomCover);
        holder.tvRoomIntroduction.setText(liveModel.getTitle());

        // roomType 1 shows the video-room badge; every other value hides it, which clears a badge
        // left by a previous comment.
        if (liveModel.getRoomType() == 1) {
            //视频直播间
            holder.rlVideoCover.setVisibility(View.VISIBLE);
        } else {
            holder.rlVideoCover.setVisibility(View.GONE);
        }

        // The tap uses the model parsed at bind time, so it opens the room this row shows.
        holder.rlRoom.setOnClickListener(view -> {
            onRoomClick(liveModel, view);
        });
    }

    /**
     * 绑定不被支持的view
     */
    private void bindUnsupportedComment(CommentLeftViewHolder holder) {
        // Fallback for message types and link data types this adapter does not render: the text
        // bubble shows a fixed grey upgrade notice, and the voice and room views are hidden.
        holder.commentContainer.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.VISIBLE);
        holder.rlVoice.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);
        holder.commentText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_666666));
        holder.commentText.setContentText("当前版本暂不支持该消息类型，请升级");
    }

    /**
     * 绑定图片数据
     */
    private void bindImageComment(CommentLeftViewHolder holder, NewLiveComment comment) {
        // Content is the image URL, optionally followed by "###" and a caption.
        setTitleVisibility(holder, false);
        holder.commentContainer.setVisibility(View.VISIBLE);
        holder.rlVoice.setVisibility(View.GONE);
        holder.commentContainer.setBackground(null);
        holder.commentImage.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.GONE);
        holder.playVideo.setVisibility(View.GONE);
        holder.cl_parent.setVisibility(View.GONE);
        holder.tv_parent_comment.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);
        holder.setParentVisible(false);

        String content = comment.getContent();
        // Example: "a.png###look" splits into two parts, so the caption shows and the image gets
        // margin on all four sides. "a.png" alone leaves the caption hidden, as does any content
        // with more than one "###".
        String[] imageComment = content.split("###");
        loadImage(imageComment[0], holder.commentImage);
        // The whole bubble is the tap target, reporting through onImageCommentClick.
        holder.commentContainer.setOnClickListener((view -> {
            onImageCommentClick(holder, view);
        }));
        if (imageComment.length == 2) {
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setContentText(imageComment[1]);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            holder.commentImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * 发送图片评论, 绑定数据
     */
    private void bindRightImageComment(CommentRightViewHolder holder, NewLiveComment comment) {
        // Same sizing as loadImage, but using the image view's own context and with no EventBus
        // listener; the whole content is the image URL.
        holder.commentImage.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.GONE);

        com.bumptech.glide.RequestBuilder<Drawable> r = Glide.with(holder.commentImage.getContext())
                .load(comment.getContent());
        r.apply(new RequestOptions().placeholder(R.mipmap.placeholder_live_default)
                .override(ScreenUtils.getScreenWidth(holder.itemView.getContext()), (int) ((ScreenUtils.getScreenWidth(holder.itemView.getContext()) + 0.1f) / 1.67)).error(R.mipmap.placeholder_live_default))
                .into(holder.commentImage);
    }


    /**
     * 绑定文字/图文
     */
    private void bindLeftCommentContent(final CommentLeftViewHolder holder, final NewLiveComment comment, final String type) {

        // Serves TYPE_TEXT and TYPE_TEXT_IMAGE rows, and PLAN_TEXT rows, which are passed in as
        // TYPE_TEXT.
        holder.commentContainer.setVisibility(View.VISIBLE);
        holder.rlVoice.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);

        //设置字体颜色
        if (comment.getCreateUser().equals(UserManager.getInstance().getUser().roomToken)) {
            holder.commentContainer.setBackgroundResource(R.drawable.shape_live_comment_me);
            holder.commentText.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (comment.isTeacherComment()) {
            holder.commentText.setTextColor(Color.parseColor("#162641"));
        } else {
            holder.commentText.setTextColor(Color.parseColor("#162641"));
        }
        if (type.equals(NewLiveComment.Companion.getTYPE_TEXT_IMAGE())) {
            setTitleVisibility(holder, true);
            holder.commentImage.setVisibility(View.VISIBLE);

            String textImage = comment.getContent();
            // Without text-image data the image, video button, parent views and container click
            // listener are reset, and everything below is skipped.
            TextImageJson content = TextUtils.isEmpty(textImage) ? null : comment.getTextImageJson();
            if (content == null) {
                holder.commentImage.setVisibility(View.GONE);
                holder.playVideo.setVisibility(View.GONE);
                holder.setParentVisible(false);
                holder.commentContainer.setOnClickListener(null);
                return;
            }
            // The parsed value is stored on the comment, where getImageUrl reads it when the image
            // is tapped.
            comment.setTextImageJson(content);
            //设置图片
            if (TextUtils.isEmpty(content.getUrl())) {
                holder.commentImage.setVisibility(View.GONE);
            } else {
                holder.commentImage.setVisibility(View.VISIBLE);
                loadImage(content.getUrl(), holder.commentImage);
                // The image sits under text here, so it has no top margin; e.g. a 27 px margin
                // gives left 27, top 0, right 27, bottom 27.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
                layoutParams.setMargins(margin, 0, margin, margin);
                holder.commentImage.setLayoutParams(layoutParams);
            }
            // Title and subtitle are filled and then hidden, because these GONE calls come after
            // setTitleVisibility(true) above. Only the body text and the image show.
            holder.tvTitle.setContentText(content.getTitle());
            holder.tvSub.setContentText(content.getSubTitle());
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvSub.setVisibility(View.GONE);
            // The body bubble hides when the JSON has no body text.
            holder.commentText.setVisibility(TextUtils.isEmpty(content.getContext()) ? View.GONE : View.VISIBLE);
            holder.commentImage.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    actionListener.onImageClick(holder, type, getImageUrl(holder.getAdapterPosition()), "", imageUrls);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();

                }
            });

            holder.commentText.setContentText(content.getContext());
        } else {
            holder.commentImage.setVisibility(View.GONE);
            setTitleVisibility(holder, false);
            holder.commentText.setContentText(comment.getContent());
            holder.commentText.setVisibility(View.VISIBLE);
        }
        // Reached by plain text rows and by text-image rows that have JSON. Body links go to
        // onTextCommentClick and stock codes to onStockClick.
        holder.playVideo.setVisibility(View.GONE);
        holder.commentText.setHttpClickListener(s -> {
            onTextCommentClick(holder, s);
        });
        holder.commentText.setStockClickListener(this);


        // For a reply, the quote view shows this comment's content after its first full-width
        // colon "：", and the main text is replaced by the parent's sender name, ":" and the parent
        // content. Example: content "A：hi" puts "hi" in the quote; with no "：", indexOf gives -1
        // and the whole content is used.
        if (comment.isReplyComment()) {
            holder.setParentVisible(true);
            holder.tv_parent_comment.setContentText(comment.getContent().substring(comment.getContent().indexOf("：") + 1));
            holder.commentText.setContentText(getSenderName(comment.getParentInfo()) + ":" + comment.getParentInfo().getContent());
            holder.tv_parent_comment.setStockClickListener(this);
        } else {
            holder.setParentVisible(false);
        }
        // Removes a bubble click left by an image row that this holder showed before.
        holder.commentContainer.setOnClickListener(null);
    }


    /**
     * 绑定文字内容
     */
    private void bindRightTextComment(CommentRightViewHolder holder, NewLiveComment comment) {
        // Text-only bubble for own messages; stock codes in it still route to onStockClick.
        holder.commentImage.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.VISIBLE);
        holder.commentText.setNoCheckAttention(true);
        holder.commentText.setNoCheckHttp(true);
        holder.commentText.setContentText(comment.getContent());
        holder.commentText.setStockClickListener(this);
    }


    private void bindNewsComment(CommentLeftViewHolder holder, final LinkNewsModel model) {
        // Article card for link data type 3; the subtitle and the cover each hide when their field
        // is empty.
        holder.textImageLayout.setVisibility(View.VISIBLE);
        holder.textImageTitleText.setText(model.getTitle());
        holder.textImageSubtitleText.setVisibility(TextUtils.isEmpty(model.getIntroduction()) ? View.GONE : View.VISIBLE);

        holder.textImageSubtitleText.setText(model.getIntroduction());

        holder.rlVoice.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);

        if (TextUtils.isEmpty(model.getImg())) {
            holder.textImageImage.setVisibility(View.GONE);
        } else {
            holder.textImageImage.setVisibility(View.VISIBLE);
            GlideUtils.getGlideRequests(holder.textImageImage.getContext())
                    .load(model.getImg())
                    .placeholder(R.mipmap.placeholder_live_default)
                    .error(R.mipmap.placeholder_live_default).into(holder.textImageImage);
        }

        // Tapping opens the article web view with the title, the news id, the user's token and
        // "0", started from the stored context.
        holder.textImageLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                context.startActivity(WebViewActivityUtil.recommendArticleIntent(holder.itemView.getContext(), model.getTitle(),
                        model.getNewsId(), UserManager.getInstance().getToken(), "0"));

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();

            }
        });
    }

    /**
     * 绑定视频内容
     */
    private void bindVideoComment(CommentLeftViewHolder holder, final LinkNewsModel model) {
        // Video card for link data type 4. The cover loads with the live placeholder, and tapping
        // goes through onNewsClick to video detail.
        holder.videoLayout.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.GONE);
        holder.playVideo.setVisibility(View.VISIBLE);
        holder.rlVoice.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);

        holder.videoTitleText.setText(model.getTitle());
        GlideUtils.getGlideRequests(holder.videoCoverImage.getContext())
                .load(model.getImg())
                .placeholder(R.mipmap.placeholder_live_default)
                .error(R.mipmap.placeholder_live_default).into(holder.videoCoverImage);
        holder.videoLayout.setOnClickListener(view -> {
            onNewsClick(model, view);
        });
    }


    /**
     * 绑定语音内容
     */
    private void bindVoiceComment(CommentLeftViewHolder holder, NewLiveComment comment) {
        // Shows only the voice bar, hiding the text, video, text-image and room views that a
        // recycled row may still show.
        holder.rlVoice.setVisibility(View.VISIBLE);
        holder.commentContainer.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.textImageLayout.setVisibility(View.GONE);
        holder.rlRoom.setVisibility(View.GONE);

        String json = comment.getContent();

        // Content is parsed as the voice model that supplies the URL and the duration.
        VoiceModel voiceModel = NewsModelParser.Companion.parseVoice(json);


        // Duration is truncated to whole seconds.
        int timeLength = (int) voiceModel.getVoiceDuration();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvDuration.getLayoutParams();
        // The label moves 30 px further for each second beyond the first: an 8 s clip gets (8 - 1)
        // × 30 = 210 px, and a 1 s clip gets 0 px.
        layoutParams.rightMargin = (timeLength - 1) * 30;
        holder.tvDuration.setLayoutParams(layoutParams);
        holder.tvDuration.setText(timeLength + "″");

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.ivTradePlan.getLayoutParams();
        // The trade-plan icon's left margin is the label's layout width plus the margin just
        // computed.
        layoutParams1.leftMargin = layoutParams.width + layoutParams.rightMargin;

        // The unread dot follows the comment's read flag, which onVoiceClick sets.
        if (!comment.getVoiceIsRead()) {
            holder.ivUnread.setVisibility(View.VISIBLE);
        } else {
            holder.ivUnread.setVisibility(View.GONE);
        }
        // Tapping passes this row's holder, comment and parsed model to onVoiceClick.
        holder.rlVoice.setOnClickListener(view -> onVoiceClick(holder, comment, voiceModel, view));

    }


    private void setTitleVisibility(CommentLeftViewHolder holder, boolean isNormal) {
        // true shows the title and subtitle and routes their link and stock taps; false only hides
        // them, leaving any listeners set earlier.
        if (isNormal) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvSub.setVisibility(View.VISIBLE);
            holder.tvTitle.setHttpClickListener(s -> {
                onTitleClick(holder, s);
            });
            holder.tvSub.setHttpClickListener(s -> {
                onSubtitleClick(holder, s);
            });
            holder.tvTitle.setStockClickListener(this);
            holder.tvSub.setStockClickListener(this);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvSub.setVisibility(View.GONE);
        }
    }

    private void bindLeftHeader(CommentLeftViewHolder holder, NewLiveComment comment) {
        // Own messages read "我"; the time is formatted by DateFormatter.formatDateSmart.
        holder.name.setText(getSenderName(comment));
        holder.time.setText(DateFormatter.formatDateSmart(comment.getTime()));
    }

    private void bindRightHeader(CommentRightViewHolder holder, NewLiveComment comment) {
        holder.name.setText("我");
        holder.time.setText(DateFormatter.formatDateSmart(comment.getTime()));
    }

    private void setLeftHeaderColor(CommentLeftViewHolder holder, NewLiveComment comment) {
        // bindLeftComment replaces the name colour set here right after this call.
        holder.name.setTextColor(context.getResources().getColor(R.color.text_commom_gray));
        holder.time.setTextColor(context.getResources().getColor(R.color.text_commom_gray));
    }

    private void setRightHeaderColor(CommentRightViewHolder holder) {
        holder.name.setTextColor(context.getResources().getColor(R.color.own_name_time_high_light_color));
        holder.time.setTextColor(context.getResources().getColor(R.color.own_name_time_high_light_color));
        holder.commentText.setTextColor(context.getResources().getColor(R.color.own_comment_high_light_color));
    }

    private void bindLeftComment(CommentLeftViewHolder holder, final NewLiveComment comment) {
        // Returns without touching the row when the comment or its content is null.
        if (comment == null || comment.getContent() == null) {
            return;
        }
        holder.itemView.setTag(comment.getTag());
        bindLeftHeader(holder, comment);
        setLeftHeaderColor(holder, comment);
        // The text colour is reset before the type binders, which may change it again: white for
        // own messages, grey for the unsupported notice.
        holder.commentText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        holder.teacherTag.setVisibility(comment.isTeacherComment() ? View.VISIBLE : View.GONE);
        // Teacher names are orange, all others dark grey.
        holder.name.setTextColor(Color.parseColor(comment.isTeacherComment() ? "#F99300" : "#3C3C3C"));
        holder.headPortrait.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (comment.isTeacherComment()) {
                    comment.getCreateUser().equals(currentUserId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();

            }
        });

        // The avatar is loaded as a 40dp square bitmap, using the bundled default head for users
        // with the default logo and as the placeholder and error image. setResource puts the
        // bitmap straight on the view.
        Glide.with(holder.headPortrait.getContext()).asBitmap()
                .load(comment.isUserLogoDefault() ? R.mipmap.defalut_head : comment.getUserAvatar())
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics()))
                        .placeholder(R.mipmap.defalut_head).error(R.mipmap.defalut_head))
                .into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(holder.headPortrait) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.headPortrait.setImageBitmap(resource);
                    }
                });

        // Both link cards are hidden first; only the LINK_NEWS branch can show one again.
        holder.textImageLayout.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        // Every branch ends by setting the three trade-plan icons: a plan type shows exactly its
        // own icon, and the other types hide all three.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())) {
            bindImageComment(holder, comment);
            hideTradePlanIcons(holder);

        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT())) {
            bindLeftCommentContent(holder, comment, NewLiveComment.Companion.getTYPE_TEXT());
            hideTradePlanIcons(holder);

        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT_IMAGE())) {
            bindLeftCommentContent(holder, comment, NewLiveComment.Companion.getTYPE_TEXT_IMAGE());
            hideTradePlanIcons(holder);

        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getLINK_NEWS())) {
            // Link rows hide the text bubble and show a card instead.
            holder.commentContainer.setVisibility(View.GONE);
            String json = comment.getContent();
            LinkNewsModel linkNewsModel = NewsModelParser.Companion.parseLink(json);
            // dataType 4 gives a video card, 3 an article card, and any other value the upgrade
            // notice.
            if (linkNewsModel.getDataType() == 4) {
                //视频
                bindVideoComment(holder, linkNewsModel);
                hideTradePlanIcons(holder);
            } else if (linkNewsModel.getDataType() == 3) {
                bindNewsComment(holder, linkNewsModel);
                hideTradePlanIcons(holder);
            } else {
                bindUnsupportedComment(holder);
                hideTradePlanIcons(holder);

            }

        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE())) {
            bindVoiceComment(holder, comment);
            hideTradePlanIcons(holder);
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getLINK_ROOM())) {
            bindRoomComment(holder, comment);
            hideTradePlanIcons(holder);
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_TEXT())) {
            // Plan text renders as plain text, then shows only the plan-text icon.
            bindLeftCommentContent(holder, comment, NewLiveComment.Companion.getTYPE_TEXT());
            holder.ivTradePlan.setVisibility(View.VISIBLE);
            holder.ivTradePlanImg.setVisibility(View.GONE);
            holder.ivTradePlanVoice.setVisibility(View.GONE);
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_VOICE())) {
            bindVoiceComment(holder, comment);
            holder.ivTradePlanVoice.setVisibility(View.VISIBLE);
            holder.ivTradePlan.setVisibility(View.GONE);
            holder.ivTradePlanImg.setVisibility(View.GONE);
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_IMG())) {
            bindImageComment(holder, comment);
            holder.ivTradePlanImg.setVisibility(View.VISIBLE);
            holder.ivTradePlanVoice.setVisibility(View.GONE);
            holder.ivTradePlan.setVisibility(View.GONE);
        } else {
            bindUnsupportedComment(holder);
            hideTradePlanIcons(holder);
        }
    }

    private void bindRightComment(final CommentRightViewHolder holder, final NewLiveComment comment) {
        if (comment == null || comment.getContent() == null) {
            return;
        }
        // The header reads "我", and the header and text use the own-message highlight colours.
        bindRightHeader(holder, comment);
        setRightHeaderColor(holder);

        // Only image messages react to a bubble tap, passing the raw content as the URL.
        holder.commentContainer.setOnClickListener(view -> {
            onRightCommentClick(comment, holder, view);

        });

        // The avatar is always the logged-in user's headImage, loaded at 40dp like the avatars in
        // left rows.
        Glide.with(holder.headPortrait.getContext()).asBitmap()
                .load(UserManager.getInstance().getUser().headImage)
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics()))
                        .placeholder(R.mipmap.defalut_head).error(R.mipmap.defalut_head))
                .into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(holder.headPortrait) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.headPortrait.setImageBitmap(resource);
                    }
                });

        // TYPE_IMG shows the image; every other message type is shown as text.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())) {
            bindRightImageComment(holder, comment);
        } else {
            bindRightTextComment(holder, comment);
        }
    }

    private void bindSystemHint(@NonNull CommentSystemHintViewHolder holder, NewLiveComment comment) {
        if (context != null) {
            // The teacher-change tip is formatted with the comment's display name; nothing is set
            // while context is null.
            holder.teacherName.setText(String.format(context.getResources().getString(R.string.text_live_teacher_change_tip), comment.getDisplayName()));
        }
    }

    /**
     * Plays one clip at a time. Any previous player is stopped if playing and released before a
     * new one is made. The source is prepared asynchronously. An IOException is printed and stops
     * the voice animation.
     */
    private void playVoice(String url) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A fresh player is made for each clip; the earlier one was released above.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the asynchronous prepare finishes.
                mediaPlayer.start();
            }
        });

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On a bad source, the row's animation is stopped so it does not keep running.
            e.printStackTrace();
            if (playingVoiceView != null) {
                playingVoiceView.cancelAnimation();
            }
        }
        // When playback ends, the animation that playingVoiceView refers to at that moment is
        // cancelled if it is still running.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playingVoiceView.isAnimating()) {
                    playingVoiceView.cancelAnimation();  //停止
                }
            }
        });
    }

    private String getSenderName(NewLiveComment comment) {
        // A creator matching the user's roomToken shows as "我"; others show their display name.
        if (comment.getCreateUser().equals(UserManager.getInstance().getUser().roomToken))
            return "我";
        return comment.getDisplayName();
    }

    private String getImageUrl(int position) {
        // Picks the URL that a tap on this row reports: the raw content for TYPE_IMG and PLAN_IMG,
        // the text-image JSON's url for TYPE_TEXT_IMAGE, and "" for anything else. Unlike
        // getComment, it reads the list directly, so an out-of-range position throws.
        NewLiveComment comment = comments.get(position);
        String imageUrl;
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())) {
            imageUrl = comment.getContent();
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT_IMAGE())) {
            imageUrl = comment.getTextImageJson().getUrl();
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_IMG())) {
            //交易计划-图片
            imageUrl = comment.getContent();
        } else {
            imageUrl = "";
        }
        return imageUrl;

    }

    private void hideTradePlanIcons(CommentLeftViewHolder holder) {
        // Called by every non-plan branch, so icons from a plan row previously bound to this
        // holder do not linger.
        holder.ivTradePlan.setVisibility(View.GONE);
        holder.ivTradePlanImg.setVisibility(View.GONE);
        holder.ivTradePlanVoice.setVisibility(View.GONE);
    }


    @SensorsDataInstrumented
    private void onRightCommentClick(NewLiveComment comment, CommentRightViewHolder holder, View view) {
        // Only image messages reach the listener; every tap is still reported to SensorsData.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())) {
            actionListener.onImageClick(holder, NewLiveComment.Companion.getTYPE_IMG(), comment.getContent(), "", imageUrls);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRoomClick(LiveModel liveModel, View view) {

        // roomType 1 opens the video room with source "broadcast_video" and the room and period
        // numbers. Any other type opens the text room and finishes the current screen, which
        // requires context to be an Activity.
        if (liveModel.getRoomType() == 1) {
            //视频直播间
            context.startActivity(PopularLiveRoomActivity.Companion.createIntent(context, "broadcast_video", liveModel.getRoomNo(), liveModel.getPeriodNo()));
        } else {
            //文字直播间
            context.startActivity(WordLiveRoomActivity.newIntent(context, "", liveModel.getRoomNo(), ""));
            ((Activity) context).finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
