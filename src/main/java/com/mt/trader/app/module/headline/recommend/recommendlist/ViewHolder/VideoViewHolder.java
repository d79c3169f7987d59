/*
 * Holds direct references to the views of a video row: the player view and its cover controller,
 * title, author block, date, play count, duration and like area. The constructor looks each view
 * up once against IDs from several R classes, so an adapter can bind the row and hand the player
 * view to playback code without searching the tree again. The holder keeps no other state.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.player.YtxPlayerView;
import com.mt.trader.app.R;
import com.mt.trader.app.support.widget.VideoCoverView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public YtxPlayerView videoView;
    public VideoCoverView controller;
    public TextView duration;
    public CircleImageView avatar;
    public TextView name;
    public TextView date;
    public TextView times;
    public TextView title;
    public RelativeLayout timesLayout;
    public RelativeLayout videoContainer;
    public LinearLayout zanLayout;
    public TextView likeNum;
    public ImageView zanIcon;
    public View space;
    public View divider;
    public LinearLayout authorContainer;

    /**
     * Any ID missing from the inflated layout leaves its field null, because findViewById returns
     * null rather than failing.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
        authorContainer = (LinearLayout) itemView.findViewById(R.id.ll_author);
        divider = itemView.findViewById(R.id.divider);
        videoView = (YtxPlayerView) itemView.findViewById(R.id.video_view);
        // With no cast, the generic findViewById infers RelativeLayout from the field type, and a
        // view of another type throws ClassCastException at this assignment.
        videoContainer = itemView.findViewById(R.id.video_container);
        title = (TextView) itemView.findViewById(R.id.tv_video_title);
        controller = (VideoCoverView) itemView.findViewById(R.id.video_controller);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(com.mt.trade.ib.R.id.tv_name);
        date = (TextView) itemView.findViewById(com.nortevio.ytxinformation.R.id.tv_date);
        times = (TextView) itemView.findViewById(R.id.tv_times);
        LinearLayout videoLayout = (LinearLayout) itemView.findViewById(R.id.video_layout);
        duration = (TextView) itemView.findViewById(R.id.tv_duration);
        likeNum = (TextView) itemView.findViewById(R.id.tv_video_like_num);
        timesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_times);
        space = itemView.findViewById(com.velretro.trade.R.id.space);
        zanIcon = (ImageView) itemView.findViewById(R.id.iv_video_zan);
        zanLayout = (LinearLayout)itemView.findViewById(R.id.ll_video_zan);
    }
}
