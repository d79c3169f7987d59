/*
 * Shows a live room's comment feed in a RecyclerView, with rows for text, plan text, images, voice
 * clips, linked rooms, linked news, text-with-image and risk tips. getItemViewType maps each
 * comment's message type to a number, onCreateViewHolder inflates and themes a holder for that
 * number, and onBindViewHolder dispatches by holder class to a bind method that fills the shared
 * header through bindHeader. The add, prepend, remove and clear methods keep the comment list, the
 * preview URL list and the playing voice position in step. One MediaPlayer at a time plays voice
 * clips, and its state is mirrored into whichever row is bound at playingPosition.
 */
package com.mt.trader.app.module.newlive.comments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.nortevio.nbframework.extensions.ViewExtensions;
import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mt.trader.app.R;
import com.mt.trader.app.module.GlideUtils;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.headline.detail.VideoDetailActivity;
import com.mt.trader.app.module.headline.publisher.WordLiveTheme;
import com.mt.trader.app.module.headline.publisher.PublisherTheme;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.live.model.LiveRoomPlaceholder;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.support.PatternTextView;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.widget.view.RoundedImageView;
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity;
import com.soltetec.newstar.liveroom.helper.StockLinkHandler;
import com.sina.ggt.httpprovider.data.LinkNewsModel;
import com.sina.ggt.httpprovider.data.LiveModel;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.TextImageJson;
import com.sina.ggt.httpprovider.data.VoiceModel;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.ToastUtils;

import app.news.json.NewsModelParser;
import app.util.format.DateFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements PatternTextView.StockClickListener  {
    /**
     * Taken from the first parent seen in onCreateViewHolder and used afterwards for Glide loads
     * and activity starts; the bind methods rely on it being set, which holds because RecyclerView
     * creates a holder before binding it. openLiveRoom also casts it to Activity.
     */
    private Context context;
    /**
     * Player for the current clip, or null after releasePlayer; playVoice creates a new one for
     * each clip.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Together with loadingView, these are the views of the row tied to the current clip;
     * playVoice sets them and bindVoiceItem repoints them when that row is rebound into another
     * holder, so the player callbacks update what is actually on screen.
     */
    private LottieAnimationView playingAnimation = null;
    private View loadingView = null;
    /**
     * One popup shared by all text rows, built on the first onCreateViewHolder call;
     * showLongPressMenu replaces its click listener on each show.
     */
    private PopupWindow popupWindow;
    /**
     * Final and created here, so it is never null; every change goes through the add, prepend,
     * remove and clear methods, which also refresh imageUrls.
     */
    private final List<NewLiveComment> comments = new ArrayList<>();
    private CommentActionListener actionListener;

    /**
     * Must be set through setImageListener before an image row is tapped, since previewImage and
     * previewTextImage call it without a check.
     */
    ImagePreviewListener imageListener;

    /**
     * URLs of image, plan-image and text-image comments in list order, rebuilt by updateImageUrls
     * after every list change and handed to the preview listener as the full set to page through.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Both flags come from the constructor: showTradePlan controls the plan badges on text, image
     * and voice rows, and longPressEnabled decides whether other users' text rows open the reply
     * popup.
     */
    private boolean showTradePlan = true;
    private boolean longPressEnabled = false;
    /**
     * True from playVoice until the clip is prepared, completes, fails or is released;
     * bindVoiceItem uses it to show the spinner instead of the animation.
     */
    private boolean voicePreparing = false;
    /**
     * Adapter index of the row whose clip was last started, or -1 for none; prependComments shifts
     * it, and releasePlayer and onVoiceError reset it.
     */
    private int playingPosition = -1;

    public CommentNewAdapter(boolean showTradePlan, boolean longPressEnabled) {
        this.showTradePlan = showTradePlan;
        this.longPressEnabled = longPressEnabled;
    }

    /**
     * Holder for text and plan-text rows and for any type number without its own branch;
     * ButterKnife.bind in the constructor fills these fields and, through the chained binding, the
     * header fields of BaseNameViewHolder.
     */
    static class TextViewHolder extends CommentNewAdapter.BaseNameViewHolder {
        @BindView(com.mt.trade.ib.R.id.tv_content)
        PatternTextView tvContent;

        @BindView(R.id.tv_parent_content)
        PatternTextView tvParentContent;

        @BindView(R.id.ivTradePlan)
        ImageView ivTradePlan;

        @BindView(R.id.cl_content)
        ConstraintLayout clRoot;

        @BindView(R.id.iv_divider)
        ImageView ivDivider;

        @BindView(com.nortevio.quotation.R.id.rl_container)
        RelativeLayout rlContainer;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Stand-alone holder for view type 3: a single label and no header, so bindHeader never
     * touches it.
     */
    static class RiskTIpViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_risk)
        TextView tvRisk;

        public RiskTIpViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 11; bindTextImageItem resizes ivContent to fit the loaded picture and
     * uses rlRoot as the background view.
     */
    static class TextImageViewHolder extends BaseNameViewHolder {
        @BindView(com.mt.trade.ib.R.id.tv_content)
        PatternTextView tvContent;

        @BindView(R.id.civ_head)
        RoundedImageView ivContent;

        @BindView(R.id.rl_root)
        LinearLayout rlRoot;

        public TextImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 7; rlRoot is the view whose background bindHeader sets for teacher or
     * normal comments.
     */
    static class ImageViewHolder extends BaseNameViewHolder {
        @BindView(R.id.civ_head)
        RoundedImageView ivContent;

        @BindView(R.id.ivTradePlan)
        ImageView ivTradePlan;

        @BindView(com.velretro.trade.R.id.rl_content)
        RelativeLayout rlRoot;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holder for view type 8; the animation and spinner swap between idle, preparing and playing
     * states driven by the shared player.
     */
    static class VoiceViewHolder extends BaseNameViewHolder {
        @BindView(R.id.rl_voice)
        RelativeLayout rlVoice;

        @BindView(R.id.rl_voice1)
        RelativeLayout rlVoice1;

        @BindView(R.id.iv_anim)
        LottieAnimationView lottieAnimationView;

        @BindView(R.id.pb_loading)
        ProgressBar mPbLoading;

        @BindView(R.id.iv_unread)
        ImageView ivUnread;

        @BindView(R.id.tv_duration)
        TextView tvDuration;

        @BindView(R.id.ivTradePlan)
        ImageView ivTradePlan;

        public VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 9; rlRoom carries both the themed background and the click that opens
     * the room.
     */
    static class RoomViewHolder extends CommentNewAdapter.BaseNameViewHolder {
        @BindView(R.id.rl_room)
        RelativeLayout rlRoom;

        @BindView(R.id.iv_room_pic)
        RoundedImageView ivRoomPic;

        @BindView(R.id.rl_video_cover)
        RelativeLayout rlRoomCover;

        @BindView(R.id.tv_room_introduction)
        TextView tvRoomIntroduction;

        @BindView(R.id.iv_play)
        ImageView ivPlay;


        public RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class CommentSystemHintViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_teacher_name)
        TextView teacherName;

        protected CommentSystemHintViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for view type 10; bindNewsItem shows either the video block or the article block for
     * each item.
     */
    static class NewsViewHolder extends BaseNameViewHolder {

        @BindView(R.id.news_text_video)
        RelativeLayout clVideo;

        @BindView(R.id.news_text_image)
        RelativeLayout clTextImage;

        @BindView(R.id.iv_video_cover)
        RoundedImageView ivVideoCover;

        @BindView(R.id.tv_video_title_text)
        TextView videoTitle;

        @BindView(R.id.tv_text_image_title_text)
        TextView tvNewsTitle;

        @BindView(R.id.tv_text_image_subtitle_text)
        TextView tvNewsTSubitle;

        @BindView(R.id.tv_text_image_image)
        RoundedImageView ivNewsPic;

        @BindView(R.id.rl_root)
        LinearLayout rlRoot;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header views shared by every row with a sender; this constructor does not bind, so each
     * subclass calls ButterKnife.bind, whose binding for the subclass also fills these fields.
     */
    static class BaseNameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head_portrait)
        RoundedImageView civHead;

        @BindView(R.id.cl_teacher)
        ConstraintLayout clTeacher;

        @BindView(R.id.cl_normal)
        ConstraintLayout clNormal;

        @BindView(R.id.tv_name_teacher)
        TextView tvNameTeacher;

        @BindView(R.id.tv_name_normal)
        TextView tvNameNormal;

        @BindView(R.id.tv_time_teacher)
        TextView tvTimeTeacher;

        @BindView(R.id.tv_time_normal)
        TextView tvTimeNormal;


        public BaseNameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * 3 TYPE_RISK_TIP 风控提示
     * 6 TYPE_TEXT  文字
     * 7 TYPE_IMG   图片
     * 8 TYPE_VOICE  语音
     */
    @Override
    public int getItemViewType(int position) {
        // Text and plan text share 6, image and plan image 7, voice and plan voice 8; linked room
        // is 9, linked news 10 and text-with-image 11. A comment matching none of these with an
        // empty creator becomes a risk tip (3), and anything else falls to 0, which
        // onCreateViewHolder's last branch renders as a text row.
        NewLiveComment comment = getComment(position);
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT())
                || comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_TEXT())) {
            return 6;
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())
                || comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_IMG())) {
            return 7;
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE())
                || comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_VOICE())) {
            return 8;
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getLINK_ROOM())) {
            return 9;
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getLINK_NEWS())) {
            return 10;
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT_IMAGE())) {
            return 11;
        }
        if (comment.getCreateUser().equals("")) {
            return 3;
        }
        return 0;
    }

    public void addComment(NewLiveComment comment) {
        // Voice comments added one at a time are marked unread, so bindVoiceItem shows the unread
        // dot until the clip is tapped; addComments and prependComments keep whatever flag the
        // comments already carry.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE())
                || comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_VOICE())) {
            comment.setVoiceIsRead(false);
        }
        comments.add(comment);
        updateImageUrls();
        // The item always lands at the end, so its index is size - 1 right after the add.
        notifyItemInserted(comments.size() - 1);
    }

    public void addComments(List<NewLiveComment> comments) {
        // Null or empty batches change nothing and send no notification.
        if (comments != null && comments.size() != 0) {
            this.comments.addAll(comments);
            this.updateImageUrls();
            // The parameter shadows the field here, so comments.size() is the batch size: with 5
            // rows and 3 added, getItemCount() is 8 and the inserted range starts at 5 with a
            // count of 3.
            this.notifyItemRangeInserted(getItemCount() - comments.size(), comments.size());
        }
    }

    public void prependComments(List<NewLiveComment> comments) {
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(0, comments);
            // Rows inserted above the playing clip push it down, so the stored index moves with
            // it: a clip playing at 2 sits at 6 after 4 comments are prepended, and bindVoiceItem
            // still recognises its row.
            if (playingPosition >= 0) {
                playingPosition += comments.size();
            }
            this.updateImageUrls();
            this.notifyItemRangeInserted(0, comments.size());
        }
    }

    public void removeComment(NewLiveComment comment) {
        if (comments != null) {
            Iterator<NewLiveComment> it = comments.iterator();
            while (it.hasNext()) {
                // Every comment with the same sequence number is removed, not just the first, and
                // the full refresh below rebinds all rows because the removed indexes are not
                // tracked.
                if (it.next().getSequenceNo() == comment.getSequenceNo()) {
                    it.remove();
                }
            }
        }
        updateImageUrls();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by view type; a risk-tip holder matches no branch and
        // keeps the text and colours it got when created.
        NewLiveComment comment = getComment(position);
        if (holder instanceof TextViewHolder) {
            bindTextItem((TextViewHolder) holder,comment);
        } else if (holder instanceof ImageViewHolder) {
            bindImageItem((ImageViewHolder) holder,comment);
        } else if (holder instanceof VoiceViewHolder) {
            bindVoiceItem((VoiceViewHolder) holder,comment,position);
        } else if (holder instanceof RoomViewHolder) {
            bindRoomItem((RoomViewHolder) holder,comment);
        } else if (holder instanceof NewsViewHolder) {
            bindNewsItem((NewsViewHolder) holder,comment);
        } else if (holder instanceof TextImageViewHolder) {
            bindTextImageItem((TextImageViewHolder) holder,comment);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context cx = parent.getContext();
        // Only the first parent's context is kept; later parents leave it unchanged.
        if(context==null ){
            context = cx;
        }
        // Built once: the reply icon is measured unconstrained so that showLongPressMenu can read
        // its measured width before the popup has ever been shown.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(cx);
            ImageView imageView = new ImageView(cx);
            popupWindow.setContentView(imageView);
            imageView.setImageResource(R.drawable.icon_word_live_reply);
            imageView.measure(
                    View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.UNSPECIFIED));
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(null);
        }

        // Theme colours and drawables are applied here, once per new holder, not on each bind, so
        // a holder keeps the theme that was current when it was created.
        WordLiveTheme theme = PublisherTheme.ThemeColorsHolder.getTheme();
        if (viewType == 3) {//TYPE_RISK_TIP 风控提示
            View itemCommentRiskTip = LayoutInflater.from(context).inflate(R.layout.layout_live_risk_tip, parent, false);
            RiskTIpViewHolder riskTIpViewHolder = new RiskTIpViewHolder(itemCommentRiskTip);
            riskTIpViewHolder.tvRisk.setTextColor(riskTIpViewHolder.tvRisk.getResources().getColor(theme.getMutedTextColor()));
            riskTIpViewHolder.tvRisk.setBackgroundResource(theme.getTipCommentBackground());
            return riskTIpViewHolder;
        } else if (viewType == 6) { //文字
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_text, parent, false);
            TextViewHolder textViewHolder =new TextViewHolder(view);
            textViewHolder.tvContent.setTextColor(textViewHolder.tvContent.getResources().getColor(theme.getPrimaryTextColor()));
            textViewHolder.tvParentContent.setTextColor(textViewHolder.tvParentContent.getResources().getColor(theme.getSubtitleTextColor()));
            textViewHolder.tvContent.setJumpTextColor(textViewHolder.tvContent.getResources().getColor(theme.getLabelColor()));
            textViewHolder.tvParentContent.setJumpTextColor(textViewHolder.tvParentContent.getResources().getColor(theme.getLabelColor()));
            // Only this branch themes the divider image; the fallback branch below leaves the
            // layout's own divider.
            textViewHolder.ivDivider.setImageResource(theme.getDashLineBackground());
            applyTextColors(theme, textViewHolder);
            return textViewHolder;
        } else if (viewType == 7) { //TYPE_IMG 图片
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_img, parent, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(view);
            applyTextColors(theme, imageViewHolder);
            return imageViewHolder;
        } else if (viewType == 8) { //TYPE_VOICE  语音
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_voice, parent, false);
            VoiceViewHolder voiceViewHolder = new VoiceViewHolder(view);
            voiceViewHolder.rlVoice1.setBackgroundResource(theme.getVoiceCommentBackground());
            voiceViewHolder.lottieAnimationView.setAnimation(theme.getVoiceAnimationFile());
            voiceViewHolder.tvDuration.setTextColor(voiceViewHolder.tvDuration.getResources().getColor(theme.getTimeTextColor()));
            voiceViewHolder.ivUnread.setImageResource(theme.getVoiceUnreadShape());
            applyTextColors(theme, voiceViewHolder);
            return voiceViewHolder;
        } else if (viewType == 9) {//直播间
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_room, parent, false);
            RoomViewHolder roomViewHolder = new RoomViewHolder(view);
            roomViewHolder.ivPlay.setImageResource(theme.getVideoPlayIcon());
            roomViewHolder.tvRoomIntroduction.setTextColor(roomViewHolder.tvRoomIntroduction.getResources().getColor(theme.getPrimaryTextColor()));
            applyTextColors(theme, roomViewHolder);
            return roomViewHolder;
        } else if (viewType == 10) {//新闻
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_new, parent, false);
            NewsViewHolder newsViewHolder = new NewsViewHolder(view);
            newsViewHolder.tvNewsTitle.setTextColor(newsViewHolder.tvNewsTitle.getResources().getColor(theme.getPrimaryTextColor()));
            newsViewHolder.videoTitle.setTextColor(newsViewHolder.videoTitle.getResources().getColor(theme.getPrimaryTextColor()));
            newsViewHolder.tvNewsTSubitle.setTextColor(newsViewHolder.tvNewsTSubitle.getResources().getColor(theme.getSubtitleTextColor()));
            applyTextColors(theme, newsViewHolder);
            return newsViewHolder;
        } else if (viewType == 11) {//图文
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_text_image, parent, false);
            TextImageViewHolder newsViewHolder = new TextImageViewHolder(view);
            newsViewHolder.tvContent.setJumpTextColor(newsViewHolder.tvContent.getResources().getColor(theme.getLabelColor()));
            newsViewHolder.tvContent.setTextColor(newsViewHolder.tvContent.getResources().getColor(theme.getPrimaryTextColor()));
            applyTextColors(theme, newsViewHolder);
            return newsViewHolder;
        } else  { //默认 TYPE_TEXT 文字
            // Reached for type 0 and for any number not handled above; it uses the same layout and
            // colours as type 6 except for the divider image.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_live_text, parent, false);
            TextViewHolder textViewHolder =new TextViewHolder(view);
            textViewHolder.tvContent.setTextColor(textViewHolder.tvContent.getResources().getColor(theme.getPrimaryTextColor()));
            textViewHolder.tvParentContent.setTextColor(textViewHolder.tvParentContent.getResources().getColor(theme.getSubtitleTextColor()));
            textViewHolder.tvContent.setJumpTextColor(textViewHolder.tvContent.getResources().getColor(theme.getLabelColor()));
            textViewHolder.tvParentContent.setJumpTextColor(textViewHolder.tvParentContent.getResources().getColor(theme.getLabelColor()));
            applyTextColors(theme, textViewHolder);
            return textViewHolder;
        }
    }

    private void bindTextItem(TextViewHolder holder,final NewLiveComment comment){
        // Passing clRoot makes bindHeader colour the content area according to whether this is a
        // teacher comment.
        bindHeader(holder.clRoot, comment, holder, false);
        holder.tvContent.setContentText(comment.getContent());
        holder.tvContent.applyLineSpacing(DisplayUtils.dip2px(holder.tvContent.getContext(), 5), 1);

        // The badge shows only for plan text and only when the adapter was built with
        // showTradePlan.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_TEXT()) && showTradePlan) {
            holder.ivTradePlan.setVisibility(View.VISIBLE);
        } else {
            holder.ivTradePlan.setVisibility(View.GONE);
        }
        //是否显示回复
       if (comment.isReplyComment()) {
            // Reply rows show the quoted parent as "@sender: parent text", with the self label
            // when the parent was written by the current user.
            holder.tvParentContent.setVisibility(View.VISIBLE);
            holder.tvParentContent.setContentText("@" + getSenderName(comment.getParentInfo()) + ": " + comment.getParentInfo().getContent());
            // The own text keeps only what follows the first full-width colon, e.g. "A：thanks"
            // becomes "thanks"; with no such colon indexOf gives -1 and substring(0) leaves the
            // whole text.
            holder.tvContent.setContentText(comment.getContent().substring(comment.getContent().indexOf("：") + 1));
            holder.tvParentContent.setStockClickListener(this);
            holder.tvParentContent.applyLineSpacing(DisplayUtils.dip2px(holder.tvParentContent.getContext(), 5), 1);
            holder.ivDivider.setVisibility(View.VISIBLE);
        }  else {
            // A recycled holder may have shown a reply before, so the quote and the divider are
            // hidden explicitly.
            holder.tvParentContent.setVisibility(View.GONE);
            holder.ivDivider.setVisibility(View.GONE);
        }
        //代码点击
        holder.tvContent.setStockClickListener(this);

        //弹出框 是否显示回复
        if (!comment.getCreateUser().equals(UserManager.getInstance().getUser().roomToken) && longPressEnabled) {
            // The reply popup opens only for comments not written by the current user (creator
            // compared with roomToken) and only when longPressEnabled; the same handler is set on
            // the root and both text views, and returning true consumes the press.
            holder.clRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongPressMenu(holder, comment);
                    return true;
                }
            });
            holder.tvParentContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongPressMenu(holder, comment);
                    return true;
                }
            });
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongPressMenu(holder, comment);
                    return true;
                }
            });
        } else {
            // Cleared on this path because a recycled holder may still carry listeners for an
            // earlier comment.
            holder.clRoot.setOnLongClickListener(null);
            holder.tvParentContent.setOnLongClickListener(null);
            holder.tvContent.setOnLongClickListener(null);
        }
    }

    private void bindImageItem(ImageViewHolder holder,final NewLiveComment comment){
        bindHeader(holder.rlRoot, comment, holder, false);
        // The picture is requested at screen width with a fixed aspect ratio; see
        // loadCommentImage.
        loadCommentImage(comment.getContent(), holder.ivContent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivContent.getLayoutParams();
        if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_IMG()) && showTradePlan) {
            holder.ivTradePlan.setVisibility(View.VISIBLE);
        } else {
            holder.ivTradePlan.setVisibility(View.GONE);
        }
        holder.ivContent.setLayoutParams(layoutParams);
        // Taps are throttled to one per 500 ms and open the preview with the tapped URL and the
        // whole imageUrls list.
        ViewExtensions.throttleClicks(holder.ivContent, 500).subscribe(view -> previewImage(holder,comment, view));
    }

    private void bindNewsItem(NewsViewHolder holder,final NewLiveComment comment){
        bindHeader(holder.rlRoot, comment, holder, false);
        String newsData = comment.getContent();
        // parseLink turns the comment's JSON content into the model whose data type picks the
        // block below.
        LinkNewsModel newsModel = NewsModelParser.Companion.parseLink(newsData);

        // Only data types 4 and 3 touch the blocks; for any other type neither visibility nor text
        // is set, so the holder keeps what its last bind left.
        if (newsModel.getDataType() == 4){//短视频
            holder.clVideo.setVisibility(View.VISIBLE);
            holder.clTextImage.setVisibility(View.GONE);
            holder.videoTitle.setText(newsModel.getTitle());
            GlideUtils.getGlideRequests(context).load(newsModel.getImg()).placeholder(R.mipmap.placeholder_live_default).error(R.mipmap.placeholder_live_default).into(holder.ivVideoCover);
            ViewExtensions.throttleClicks(holder.clVideo, 500).subscribe(view -> this.openNewsVideo(newsModel, view));
        }else if (newsModel.getDataType() == 3){//文章
            holder.clVideo.setVisibility(View.GONE);
            holder.clTextImage.setVisibility(View.VISIBLE);
            holder.tvNewsTitle.setText(newsModel.getTitle());
            holder.tvNewsTSubitle.setText(newsModel.getIntroduction());
            // Articles with an empty image URL hide the picture, leaving only the title and
            // subtitle.
            if (!newsModel.getImg().isEmpty()){
                holder.ivNewsPic.setVisibility(View.VISIBLE);
                GlideUtils.getGlideRequests(context).load(newsModel.getImg()).placeholder(R.mipmap.placeholder_live_default).error(R.mipmap.placeholder_live_default).into(holder.ivNewsPic);
            }else {
                holder.ivNewsPic.setVisibility(View.GONE);
            }
        }
        // The article click handler is attached for every item, including video items where that
        // block is hidden.
        ViewExtensions.throttleClicks(holder.clTextImage, 500).subscribe(view -> openNewsArticle(holder, newsModel, view));


    }

    private void bindRoomItem(RoomViewHolder holder,final NewLiveComment comment){
        bindHeader(holder.rlRoom, comment, holder, false);
        // parseLive reads the room's picture, title, type, room number and period number from the
        // comment's content.
        LiveModel liveModel = NewsModelParser.Companion.parseLive(comment.getContent());
        GlideUtils.getGlideRequests(context).load(liveModel.getImg()).placeholder(R.mipmap.placeholder_live_default).error(R.mipmap.placeholder_live_default).into(holder.ivRoomPic);
        holder.tvRoomIntroduction.setText(liveModel.getTitle());
        // Room type 1 shows the video overlay, and openLiveRoom uses the same type to choose the
        // video room screen.
        if (liveModel.getRoomType() == 1) {
            holder.rlRoomCover.setVisibility(View.VISIBLE);
        } else {
            holder.rlRoomCover.setVisibility(View.GONE);
        }

        ViewExtensions.throttleClicks(holder.rlRoom, 500).subscribe(view -> openLiveRoom(liveModel, view));


    }

    private void bindTextImageItem(TextImageViewHolder holder,final NewLiveComment comment){
        bindHeader(holder.rlRoot, comment, holder, false);
        TextImageJson textImageJson = comment.getTextImageJson();
        holder.tvContent.setContentText(textImageJson.getContext());
        holder.tvContent.applyLineSpacing(DisplayUtils.dip2px(holder.tvContent.getContext(), 5), 1);
        GlideUtils.getGlideRequests(context)
                .load(textImageJson.getUrl())
                .placeholder(R.mipmap.placeholder_live_default)
                .error(R.mipmap.placeholder_live_default)
                .override(Target.SIZE_ORIGINAL)
                .into(new ImageViewTarget<Drawable>(holder.ivContent) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        holder.ivContent.setImageDrawable(resource);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ImageView ivTeacherIcon = holder.ivContent;
                        // Width is clamped between 80 and 248 dp and the height scaled by the same
                        // ratio; at density 2, a 1000×600 picture becomes 496×297 (600/1000×496 =
                        // 297.6, truncated), a 100×50 one becomes 160×80, and a 300×200 one keeps
                        // its size.
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        int targetWidth = DisplayUtils.dip2px(ivTeacherIcon.getContext(), 248);
                        int minWidth = DisplayUtils.dip2px(ivTeacherIcon.getContext(),  80);
                        if (resource.getIntrinsicWidth() > targetWidth) {
                            width = targetWidth;
                            height = (int) ((resource.getIntrinsicHeight() * 1.0 / resource.getIntrinsicWidth() * targetWidth));
                        } else if(resource.getIntrinsicWidth() < minWidth){
                            width = minWidth;
                            height = (int) ((resource.getIntrinsicHeight() * 1.0 / resource.getIntrinsicWidth() * minWidth));
                        }
                        // The new size is written into the view's existing layout params before
                        // the drawable is set.
                        ViewGroup.LayoutParams layoutParams = ivTeacherIcon.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        ivTeacherIcon.setImageDrawable(resource);
                    }
                });
        // Taps are throttled to one per 500 ms and preview this item's URL together with the full
        // imageUrls list.
        ViewExtensions.throttleClicks(holder.ivContent, 500).subscribe(view -> previewTextImage(holder, textImageJson, view));
        // Stock links in the text are routed to onStockClick.
        holder.tvContent.setStockClickListener(this);
    }

    private void bindVoiceItem(VoiceViewHolder holder,final NewLiveComment comment,int position){
        // disableBg is true, so bindHeader leaves rlVoice's background alone; the themed voice
        // background sits on rlVoice1 from creation.
        bindHeader(holder.rlVoice, comment, holder, true);
        String messageData = comment.getContent();
        VoiceModel voiceModel = NewsModelParser.Companion.parseVoice(messageData);
        int voiceLong = (int) voiceModel.getVoiceDuration();
        // The duration is cast to int before it is shown with the seconds mark.
        holder.tvDuration.setText(voiceLong + "″");
        if (comment.getMessageType().equals(NewLiveComment.Companion.getPLAN_VOICE()) && showTradePlan) {
            holder.ivTradePlan.setVisibility(View.VISIBLE);
        } else {
            holder.ivTradePlan.setVisibility(View.GONE);
        }
        // Unread clips show the dot until onVoiceClick marks them read.
        if (!comment.getVoiceIsRead()) {
            holder.ivUnread.setVisibility(View.VISIBLE);
        } else {
            holder.ivUnread.setVisibility(View.GONE);
        }
        // This row is the one tied to the player, so the shared view references are repointed to
        // this holder and the row shows playing (animation runs), preparing (spinner) or idle;
        // mediaPlayer is set whenever playingPosition is non-negative, because only playVoice
        // assigns a position and it creates the player right after.
        if (playingPosition == position) {
            playingAnimation = holder.lottieAnimationView;
            loadingView = holder.mPbLoading;
            if (mediaPlayer.isPlaying()) {
                holder.lottieAnimationView.setVisibility(View.VISIBLE);
                holder.mPbLoading.setVisibility(View.GONE);
                holder.lottieAnimationView.playAnimation();
            } else if (voicePreparing) {
                holder.lottieAnimationView.setVisibility(View.GONE);
                holder.mPbLoading.setVisibility(View.VISIBLE);
            } else {
                // A paused or finished clip is shown parked on the last animation frame and
                // stopped.
                holder.lottieAnimationView.setVisibility(View.VISIBLE);
                holder.mPbLoading.setVisibility(View.GONE);
                holder.lottieAnimationView.setProgress(holder.lottieAnimationView.getMaxFrame());
                holder.lottieAnimationView.cancelAnimation();
            }
        } else {
            // Every other voice row shows the idle frame, which also clears playing state left by
            // a recycled holder.
            holder.lottieAnimationView.setVisibility(View.VISIBLE);
            holder.mPbLoading.setVisibility(View.GONE);
            holder.lottieAnimationView.setProgress(holder.lottieAnimationView.getMaxFrame());
            holder.lottieAnimationView.cancelAnimation();
        }

        // The position is read at tap time through getAdapterPosition, so a prepend between bind
        // and tap still stores the right index in playingPosition.
        ViewExtensions.throttleClicks(holder.rlVoice, 500).subscribe(view -> onVoiceClick(holder,comment,voiceModel,holder.getAdapterPosition(),view));

    }

    @Override
    public void onStockClick(String text) {
        // Stock links tapped in any PatternTextView row are handed to StockLinkHandler together
        // with the adapter's context.
        StockLinkHandler.openStockLink(text, context);
    }


    private void previewImage(ImageViewHolder itemView,NewLiveComment bean, View view) {
        // The list passed is the adapter's own imageUrls instance, which later list changes clear
        // and refill.
        imageListener.showImagePreview(itemView, NewLiveComment.Companion.getTYPE_IMG(), bean.getContent(), "",imageUrls);
    }

    private void previewTextImage(TextImageViewHolder itemView,TextImageJson textImageJson, View view) {
        imageListener.showImagePreview(itemView, NewLiveComment.Companion.getTYPE_IMG(), textImageJson.getUrl(), "", imageUrls);
    }

    private void openLiveRoom(LiveModel liveModel, View view) {
        // Room type 1 opens PopularLiveRoomActivity with the room and period numbers; any other
        // room opens WordLiveRoomActivity and finishes the current screen, which requires context
        // to be an Activity.
        if (liveModel.getRoomType() == 1) {
            context.startActivity(PopularLiveRoomActivity.Companion.createIntent(context, "broadcast_video", liveModel.getRoomNo(), liveModel.getPeriodNo()));
        } else {
            context.startActivity(WordLiveRoomActivity.newIntent(context, "", liveModel.getRoomNo(), ""));
            ((Activity) context).finish();
        }
    }

    private void openNewsArticle(NewsViewHolder itemView, LinkNewsModel newsModel,View view) {
        // The intent is built from the row's own context and carries the news id and the current
        // user's token.
        context.startActivity(WebViewActivityUtil.recommendArticleIntent(itemView.itemView.getContext(), "文章", newsModel.getNewsId(), UserManager.getInstance().getToken(), "0"));
    }


    private void openNewsVideo(LinkNewsModel newsModel, View view) {
        // Video news open VideoDetailActivity with the news id.
        VideoDetailActivity.launchWithSource(context, newsModel.getNewsId(), "broadcast");
    }

    private void onVoiceClick(VoiceViewHolder itemView,NewLiveComment bean, VoiceModel voiceModel, int position, View view) {
        // The dot is hidden and the model flag set, so later binds of this comment keep it hidden.
        itemView.ivUnread.setVisibility(View.GONE);
        bean.setVoiceIsRead(true);
        playVoice(voiceModel.getUrl(), itemView.lottieAnimationView, itemView.mPbLoading, position);
    }

    private void playVoice(String path, final LottieAnimationView lottieAnimationView, View pbLoading, int position) {
        // Releasing first stops any earlier clip and resets its row through the old
        // playingAnimation and loadingView before they are pointed at this row.
        releasePlayer();
        pbLoading.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);
        playingPosition = position;
        playingAnimation = lottieAnimationView;
        loadingView = pbLoading;

        mediaPlayer = new MediaPlayer();
        // Each callback is routed to an adapter method, and those methods act on the shared fields
        // rather than on the callback's arguments.
        mediaPlayer.setOnPreparedListener(mp -> onVoicePrepared(mp));
        mediaPlayer.setOnCompletionListener(mp -> onVoiceCompleted(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onVoiceError(mp, what, extra));

        try {
            // Set before the async prepare so that a rebind during preparation shows the spinner;
            // an IOException from setDataSource is handled like a player error, which resets the
            // row and clears the position.
            voicePreparing = true;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onVoiceError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onVoicePrepared(MediaPlayer mp) {
            // Preparation is done: playback starts on the field player and the row swaps the
            // spinner for the running animation.
            voicePreparing = false;
            mediaPlayer.start();
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (playingAnimation != null) {
                playingAnimation.setVisibility(View.VISIBLE);
                playingAnimation.playAnimation();
            }
    }

    private void onVoiceCompleted(MediaPlayer mp) {
            // The row returns to the idle frame; playingPosition stays set, so a rebind of that
            // row goes through bindVoiceItem's idle branch.
            voicePreparing = false;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (playingAnimation != null) {
                playingAnimation.setVisibility(View.VISIBLE);
                playingAnimation.setProgress(playingAnimation.getMaxFrame());
                playingAnimation.cancelAnimation();
            }
    }

    private boolean onVoiceError(MediaPlayer mp, int what, int extra) {
            // Shows a toast, resets the row to the idle frame and clears playingPosition;
            // returning false makes MediaPlayer also call the completion listener for errors it
            // reports, which repeats the idle reset, while the IOException path in playVoice gets
            // no such follow-up.
            ToastUtils.show("播放失败");
            voicePreparing = false;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (playingAnimation != null) {
                playingAnimation.setVisibility(View.VISIBLE);
                playingAnimation.setProgress(playingAnimation.getMaxFrame());
                playingAnimation.cancelAnimation();
            }
            playingPosition = -1;
            return false;
    }

    public void releasePlayer() {
        // Public so the owner can stop playback; with no player it only resets the row views and
        // the position.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (playingAnimation != null) {
            playingAnimation.setVisibility(View.VISIBLE);
        }
        // Only a running animation is parked on its last frame and stopped.
        if (playingAnimation != null && playingAnimation.isAnimating()) {
            playingAnimation.setProgress(playingAnimation.getMaxFrame());
            playingAnimation.cancelAnimation();
        }
        if (mediaPlayer != null) {
            voicePreparing = false;
            // Listeners are detached first so that stop and reset cannot fire callbacks into the
            // row being reset, then the player is stopped if playing, reset and released.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // After this, mediaPlayer is null and no row counts as playing.
        mediaPlayer = null;
        playingPosition = -1;
    }

    private void showLongPressMenu(TextViewHolder holder, final NewLiveComment comment) {
        int[] holderLocation = new int[2];
        // The popup is centred over clRoot unless it is wider, in which case their left edges
        // align; e.g. a root at x 40 and 600 px wide with a 200 px popup gives 40 + (600 − 200) /
        // 2 = 240. Vertically it sits at the top of rlContainer's visible rect.
        holder.clRoot.getLocationInWindow(holderLocation);

        Rect rect = new Rect();
        holder.rlContainer.getGlobalVisibleRect(rect);

        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int rootWidth = holder.clRoot.getMeasuredWidth();
        int popOffsetX = 0;
        if (popWidth > rootWidth) {
            popOffsetX = holderLocation[0];
        } else {
            popOffsetX = holderLocation[0] + (rootWidth - popWidth) / 2;
        }

        // The click listener is replaced on each show so that it acts on this comment; the popup
        // closes when there is no listener or the listener returns true, and stays open when it
        // returns false.
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    if (actionListener.onPopupItemClick(comment)) {
                        popupWindow.dismiss();
                    }
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        // LEFT|TOP gravity makes the offsets count from the window's top-left corner, matching the
        // window and global coordinates read above.
        popupWindow.showAtLocation(holder.clRoot, Gravity.LEFT | Gravity.TOP, popOffsetX, rect.top);
    }

    private void loadCommentImage(String url, final ImageView imageView) {
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url);
        BaseRequestOptions option = new RequestOptions()
                .placeholder(R.mipmap.placeholder_live_default);
        // 宽为屏幕宽度，高按 1.67 的宽高比计算
        int width = ScreenUtils.getScreenWidth(context);
        // On a 1080 px wide screen the image is requested at 1080 × 646 ((1080 + 0.1) / 1.67 =
        // 646.77, truncated).
        int height = (int) ((ScreenUtils.getScreenWidth(context) + 0.1F) / 1.67);
        option = ((RequestOptions) option).override(width, height);
        option = ((RequestOptions) option).error(R.mipmap.placeholder_live_default);
        builder.apply((RequestOptions) option)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Every successful load posts a LiveRoomPlaceholder event on the default
                        // EventBus; returning false from both callbacks leaves Glide to set the
                        // image or the error drawable itself.
                        EventBus.getDefault().post(new LiveRoomPlaceholder());
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 评论者头像和名字
     */
    private void bindHeader(View view,NewLiveComment comment, CommentNewAdapter.BaseNameViewHolder holder, boolean disableBg) {
        WordLiveTheme theme = PublisherTheme.ThemeColorsHolder.getTheme();
        // With disableBg false, the given view gets the teacher or normal background from the
        // current theme.
        if (!disableBg) {
            if (comment.isTeacherComment()) {
                view.setBackgroundResource(theme.getTeacherCommentBackground());
            } else {
                view.setBackgroundResource(theme.getNormalCommentBackground());
            }
        }

        //是否显示老师名字
        if (comment.isTeacherComment()) {
            // Exactly one of the two header blocks is visible; the other is hidden so a recycled
            // holder shows no stale name or time.
            holder.clTeacher.setVisibility(View.VISIBLE);
            holder.clNormal.setVisibility(View.GONE);
            holder.tvNameTeacher.setText(getSenderName(comment));
            holder.tvTimeTeacher.setText(DateFormatter.formatDateSmart(comment.getTime()));
        } else {
            holder.clNormal.setVisibility(View.VISIBLE);
            holder.clTeacher.setVisibility(View.GONE);
            holder.tvNameNormal.setText(getSenderName(comment));
            holder.tvTimeNormal.setText(DateFormatter.formatDateSmart(comment.getTime()));
        }


        //头像 头像默认 mipmap/defalut_head  头像大小为dp__40
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(comment.isUserLogoDefault() ? R.mipmap.defalut_head : comment.getUserAvatar());
        // Both sides are 40 dp converted to pixels, e.g. 120 px at density 3, and the avatar is
        // decoded at that size.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NBApplication.getInstance().getResources().getDisplayMetrics());
        BaseRequestOptions option = new RequestOptions()
                .override(width, height)//按固定宽高加载图片
                .placeholder(R.mipmap.defalut_head);
        option = ((RequestOptions) option).error(R.mipmap.defalut_head);
        builder.apply((RequestOptions) option)
                .into(new ImageViewTarget<Bitmap>(holder.civHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.civHead.setImageBitmap(resource);
                    }
                });

    }

    private String getSenderName(NewLiveComment comment) {
        // Comments whose creator equals the current user's roomToken show a fixed self label
        // instead of the display name.
        if (comment.getCreateUser().equals(UserManager.getInstance().getUser().roomToken)) {
            return "我";
        }
        return comment.getDisplayName();
    }

    private void updateImageUrls() {
        // The list is rebuilt from scratch in list order: image and plan-image comments add their
        // content, text-image comments add their URL when the JSON is present; e.g. [text, image
        // A, text-image B, voice, plan image C] gives [A, B, C].
        this.imageUrls.clear();
        for (int i = 0; i < comments.size(); i++) {
            NewLiveComment currentItem = comments.get(i);
            String messageType = comments.get(i).getMessageType();
            if (currentItem != null && messageType.equals(NewLiveComment.Companion.getTYPE_IMG())) {
                imageUrls.add(currentItem.getContent());
            } else if (currentItem != null && messageType.equals(NewLiveComment.Companion.getTYPE_TEXT_IMAGE())) {
                if (currentItem.getTextImageJson() != null) {
                    imageUrls.add(currentItem.getTextImageJson().getUrl());
                }
            }else if (currentItem != null && messageType.equals(NewLiveComment.Companion.getPLAN_IMG())) {
                imageUrls.add(currentItem.getContent());
            }

        }
    }

    protected void applyTextColors(WordLiveTheme theme, CommentNewAdapter.BaseNameViewHolder holder) {
        // Both time labels use the theme's time colour; the teacher name uses the bold colour and
        // the normal name the name colour.
        holder.tvTimeNormal.setTextColor(holder.tvTimeNormal.getResources().getColor(theme.getTimeTextColor()));
        holder.tvTimeTeacher.setTextColor(holder.tvTimeTeacher.getResources().getColor(theme.getTimeTextColor()));
        holder.tvNameTeacher.setTextColor(holder.tvNameTeacher.getResources().getColor(theme.getBoldTextColor()));
        holder.tvNameNormal.setTextColor(holder.tvNameNormal.getResources().getColor(theme.getNameTextColor()));
    }

    public NewLiveComment getComment(int position) {
        // Returns null when position is at or past the end of the list.
        if (comments != null && comments.size() > position) {
            return comments.get(position);
        }
        return null;
    }

    public void clearComments() {
        // Empties the list and the preview URLs, then refreshes every row.
        comments.clear();
        updateImageUrls();
        notifyDataSetChanged();
    }

    public Long getFirstSequenceNo() {
        // Returns null when there are no comments, otherwise the sequence number of the row at
        // index 0.
        if (comments == null || comments.size() == 0) {
            return null;
        }
        NewLiveComment firstComment = comments.get(0);
        return firstComment.getSequenceNo();
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }
    public void setImageListener(ImagePreviewListener listener) {
        this.imageListener = listener;
    }

    /**
     * The return value decides whether the reply popup closes after its icon is tapped: true
     * closes it, false keeps it open.
     */
    interface CommentActionListener {
        boolean onPopupItemClick(NewLiveComment comment);
    }

    public interface ImagePreviewListener{
        /**
         * imageUrls is the adapter's own list, not a copy; url is the tapped picture and type is
         * always the image type from the callers here.
         */
        void showImagePreview(RecyclerView.ViewHolder itemView,String type,String url, String content, ArrayList<String> imageUrls);
    }
}
