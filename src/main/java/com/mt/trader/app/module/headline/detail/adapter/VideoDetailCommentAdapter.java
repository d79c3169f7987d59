/*
 * Binds video comment rows and drives the like flow for them. Each bind fills the text, loads the
 * author avatar and sets the like count and icon from the item, then attaches a fresh
 * LikeClickListener. After a successful like or unlike, the callbacks change the item and call
 * notifyDataSetChanged, which reruns this binding. The host registers a LikeListener to hear about
 * like changes and login prompts.
 */
package com.mt.trader.app.module.headline.detail.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.support.PatternTextView;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoDetailCommentAdapter extends BaseQuickAdapter<VideoDetailCommentInfo, BaseViewHolder> {
    /**
     * LikeClickListener and both callbacks read this without a null check, so setLikeListener must
     * run before users can tap a like icon.
     */
    public LikeListener likeListener;
    public VideoDetailCommentAdapter() {
        super(R.layout.video_detail_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDetailCommentInfo item) {
        PatternTextView patternTextView = (PatternTextView) helper.getView(R.id.tv_comment_content);
        patternTextView.setContentText(item.content);
        helper.setText(R.id.tv_comment_time, DateUtil.formatSmartTime(item.createTime));
        // item.creator is dereferenced here and in the avatar load, so every comment needs a
        // creator.
        helper.setText(com.mt.trade.ib.R.id.tv_name, item.creator.nickName);
        CircleImageView imageView = helper.getView(R.id.civ_head_portrait);
        // Loads the avatar URL, or the default logo resource when the URL is empty, sized to 40dp
        // square. At a display density of 3 that is 120 by 120 pixels.
        Glide.with(imageView.getContext()).asBitmap()
                .load(TextUtils.isEmpty(item.creator.image) ? R.mipmap.me_no_login_logo : item.creator.image)
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                                NBApplication.getInstance().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                                NBApplication.getInstance().getResources().getDisplayMetrics()))
                        .placeholder(R.mipmap.me_no_login_logo)
                        .error(R.mipmap.me_no_login_logo))
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }
                });

        // The count is hidden when it is zero. Red marks a liked comment and grey an unliked one.
        helper.setVisible(R.id.tv_like_num, item.supportCount != 0);
        helper.setText(R.id.tv_like_num, "" + QuoteFormat.formatLargeAmount(item.supportCount));
        helper.setTextColor(R.id.tv_like_num, Color.parseColor(item.isSupport == 1 ?
                "#F44849" : "#98A0B3"));
        ImageView imv_like_clike = helper.getView(R.id.iv_like_clike);
        imv_like_clike.setImageResource(item.isSupport == 1 ? R.mipmap.video_comment_like : R.mipmap.video_comment_dislike);
        // A new listener on each bind ties the icon to this row's current item, replacing the one
        // left by a recycled view.
        imv_like_clike.setOnClickListener(new LikeClickListener(this,item));
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * onLikeChanged receives the new state after a successful request. onLoginRequired fires when
     * a logged-out user taps like.
     */
    public interface LikeListener {
        void onLikeChanged(boolean like);

        void onLoginRequired();
    }
}
