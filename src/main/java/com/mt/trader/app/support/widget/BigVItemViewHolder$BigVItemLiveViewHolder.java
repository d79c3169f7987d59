/*
 * Holds the views of a live-broadcast item row: head portrait, name, fans, title, animation image,
 * description and viewer count. Each field is filled from the view id in its annotation by the
 * matching _ViewBinding class.
 */
package com.mt.trader.app.support.widget;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mt.trader.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BigVItemViewHolder$BigVItemLiveViewHolder {

    @BindView(R.id.civ_live_head_portraits)
    CircleImageView liveHeadImageView;
    @BindView(R.id.tv_live_name)
    TextView liveName;
    @BindView(R.id.tv_live_fans)
    TextView liveFans;
    @BindView(R.id.tv_live_professor_title)
    TextView liveProfessorTitle;
    @BindView(R.id.iv_live_animation)
    ImageView liveAnimationContainer;
    @BindView(R.id.tv_live_description)
    TextView liveDescription;
    @BindView(R.id.tv_live_see_number)
    TextView liveSeeNumber;
}
