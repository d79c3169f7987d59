/*
 * Holds direct references to the views of an article row in the recommendation list: avatar,
 * author, titles, read and like counts, source time, cover, image area, hot topic and a nested
 * list. The constructor looks each view up once, so an adapter can fill the row on each bind
 * without searching the view tree again. The fields are public and are set only in the constructor
 * shown; the holder keeps no other state and calls nothing back.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretro.trade.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout contentLayout;
    public CircleImageView avatar;
    public TextView name;
    public TextView title;
    public TextView readNum;
    public TextView likeNum;
    /**
     * Nested list inside the row; its adapter and layout manager are not set here.
     */
    public RecyclerView recyclerView;
    public TextView subtitle;
    public TextView sourceTime;
    public ImageView cover;
    public ConstraintLayout imageContainer;
    public ImageView articleImage;
    public TextView hotTopic;
    public RelativeLayout hotTopicLayout;
    public ImageView zanIcon;
    public RelativeLayout authorLayout;
    public LinearLayout zanLayout;

    /**
     * IDs come from several generated R classes; findViewById returns null when the inflated
     * layout has no view with that ID, so a field can be null and whoever binds the row should
     * check it first.
     */
    public ArticleViewHolder(View itemView) {
        super(itemView);
        // There is no explicit cast here: the generic findViewById takes RelativeLayout from the
        // field type, and a view of another type fails with a ClassCastException at this
        // assignment.
        contentLayout = itemView.findViewById(R.id.rl_content);
        avatar = (CircleImageView) itemView.findViewById(com.mt.trader.app.R.id.avatar);
        authorLayout = (RelativeLayout) itemView.findViewById(com.mt.trader.app.R.id.rl_author_inner);
        name = (TextView) itemView.findViewById(com.mt.trade.ib.R.id.tv_name);
        title = (TextView) itemView.findViewById(com.mt.trade.ib.R.id.tv_title);
        readNum = (TextView) itemView.findViewById(com.mt.trader.app.R.id.tv_new_read_num);
        likeNum = (TextView) itemView.findViewById(com.mt.trader.app.R.id.tv_new_like_num);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_stock_tag);
        subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        sourceTime = (TextView) itemView.findViewById(com.mt.trader.app.R.id.tv_source_time);
        cover = (ImageView) itemView.findViewById(com.mt.trader.app.R.id.iv_cover);
        imageContainer = (ConstraintLayout) itemView.findViewById(com.mt.trader.app.R.id.cl_article_image);
        articleImage = (ImageView) itemView.findViewById(com.mt.trader.app.R.id.ri_article_image);
        hotTopic = (TextView)itemView.findViewById(com.mt.trader.app.R.id.tv_hot_topic);
        hotTopicLayout = (RelativeLayout)itemView.findViewById(com.mt.trader.app.R.id.rl_hot_topic);
        zanIcon = (ImageView) itemView.findViewById(com.mt.trader.app.R.id.iv_article_zan);
        zanLayout = (LinearLayout)itemView.findViewById(com.mt.trader.app.R.id.ll_article_zan);
    }
}
