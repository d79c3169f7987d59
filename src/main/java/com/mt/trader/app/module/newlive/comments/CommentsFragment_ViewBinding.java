/*
 * Attaches CommentsFragment's views from its layout, assigning twenty fields in the constructor
 * and nulling the same fields in unbind. Every lookup is optional, so a view absent from the
 * layout leaves its field null instead of throwing, and the fragment must null-check each one
 * before use. No click handlers are bound, so unbind has only field references to release.
 */
package com.mt.trader.app.module.newlive.comments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.mt.trader.app.module.support.PatternTextView;
import com.mt.trader.app.support.widget.TouchLocationLinearLayout;
import com.soltetec.newstar.liveroom.support.widget.like.MagicFlyLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.ggt.widget.ProgressContent;

/**
 * Holds only the target, which becomes null on unbind and marks the binding as cleared.
 */
public final class CommentsFragment_ViewBinding implements Unbinder {
    private CommentsFragment target;

    @UiThread
    public CommentsFragment_ViewBinding(CommentsFragment commentsFragment, View view) {
        this.target = commentsFragment;
        // findOptionalViewAsType returns null when the id is absent but still throws if a view
        // with that id has a type other than the one given.
        commentsFragment.comments = Utils.findOptionalViewAsType(view, R.id.rv_comments, "field 'comments'", RecyclerView.class);
        commentsFragment.root = Utils.findOptionalViewAsType(view, R.id.ll_root_container, "field 'root'", TouchLocationLinearLayout.class);
        // The id is a literal integer rather than an R field; since the lookup is optional, an id
        // that matches nothing in the layout leaves refreshLayout null with no error.
        commentsFragment.refreshLayout = Utils.findOptionalViewAsType(view, 2131298503, "field 'refreshLayout'", SmartRefreshLayout.class);
        commentsFragment.liveKeyboardContainer = Utils.findOptionalViewAsType(view, R.id.fl_live_keyboard_container, "field 'liveKeyboardContainer'", FrameLayout.class);
        // Same literal-id pattern as refreshLayout; a mismatch leaves progressContent null.
        commentsFragment.progressContent = Utils.findOptionalViewAsType(view, 2131298372, "field 'progressContent'", ProgressContent.class);
        commentsFragment.adLayout = Utils.findOptionalViewAsType(view, R.id.rl_advertisement_layout, "field 'adLayout'", RelativeLayout.class);
        commentsFragment.tvAdvertisement = Utils.findOptionalViewAsType(view, R.id.tv_advertisement, "field 'tvAdvertisement'", TextView.class);
        commentsFragment.tvAdLabel = Utils.findOptionalViewAsType(view, R.id.tv_ad_label, "field 'tvAdLabel'", TextView.class);
        commentsFragment.ivCommentVideoPlaying = Utils.findOptionalViewAsType(view, R.id.iv_comment_video_playing, "field 'ivCommentVideoPlaying'", ImageView.class);
        commentsFragment.flZan = Utils.findOptionalViewAsType(view, R.id.fl_zan, "field 'flZan'", RelativeLayout.class);
        commentsFragment.flyLayout = Utils.findOptionalViewAsType(view, R.id.fly_layout, "field 'flyLayout'", MagicFlyLinearLayout.class);
        commentsFragment.ivZan = Utils.findOptionalViewAsType(view, R.id.iv_zan, "field 'ivZan'", AppCompatImageView.class);
        commentsFragment.ivSearch = Utils.findOptionalViewAsType(view, R.id.iv_search_stock, "field 'ivSearch'", AppCompatImageView.class);
        commentsFragment.llZan = Utils.findOptionalViewAsType(view, R.id.ll_zan, "field 'llZan'", LinearLayout.class);
        commentsFragment.flSearchTip = Utils.findOptionalViewAsType(view, R.id.fl_search_tip, "field 'flSearchTip'", FrameLayout.class);
        // Plain findViewById with no type check: the field takes whatever view carries this id, or
        // null.
        commentsFragment.viewCloseTip = view.findViewById(R.id.view_close_tip);
        commentsFragment.rlBottomLayout = Utils.findOptionalViewAsType(view, R.id.rl_bottom_layout, "field 'rlBottomLayout'", RelativeLayout.class);
        commentsFragment.llReply = Utils.findOptionalViewAsType(view, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
        commentsFragment.tvReply = Utils.findOptionalViewAsType(view, R.id.tv_reply, "field 'tvReply'", PatternTextView.class);
        commentsFragment.ivReply = Utils.findOptionalViewAsType(view, R.id.iv_reply, "field 'ivReply'", ImageView.class);
    }

    /**
     * Runs once per binding; nulling every field lets the fragment outlive its view hierarchy
     * without holding on to it.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        CommentsFragment commentsFragment = this.target;
        if (commentsFragment != null) {
            this.target = null;
            commentsFragment.comments = null;
            commentsFragment.root = null;
            commentsFragment.refreshLayout = null;
            commentsFragment.liveKeyboardContainer = null;
            commentsFragment.progressContent = null;
            commentsFragment.adLayout = null;
            commentsFragment.tvAdvertisement = null;
            commentsFragment.tvAdLabel = null;
            commentsFragment.ivCommentVideoPlaying = null;
            commentsFragment.flZan = null;
            commentsFragment.flyLayout = null;
            commentsFragment.ivZan = null;
            commentsFragment.ivSearch = null;
            commentsFragment.llZan = null;
            commentsFragment.flSearchTip = null;
            commentsFragment.viewCloseTip = null;
            commentsFragment.rlBottomLayout = null;
            commentsFragment.llReply = null;
            commentsFragment.tvReply = null;
            commentsFragment.ivReply = null;
            return;
        }
        // A second unbind finds target null and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
