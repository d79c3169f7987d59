/*
 * Holds the views of an item row with no live broadcast: title, description, button text, more
 * text and an avatar, filled by the matching _ViewBinding class.
 */
package com.mt.trader.app.support.widget;

import android.widget.TextView;

import butterknife.BindView;

import com.mt.trader.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BigVItemViewHolder$BigVItemNoLiveViewHolder {

    @BindView(R.id.tv_no_live_title)
    TextView noLiveTitle;
    @BindView(R.id.tv_no_live_description)
    TextView noLiveDescription;
    @BindView(R.id.tv_no_live_bt)
    TextView noLiveBtText;
    @BindView(R.id.tv_no_live_more)
    TextView noLiveMore;
    @BindView(R.id.avatar)
    CircleImageView avatar;
}
