/*
 * Handles the server reply to an unlike request sent by LikeClickListener, delivered on the main
 * thread. A reply with code 1 reverses the like on the shared comment object and redraws the list.
 * Any other reply, including null, only shows a toast.
 */
package com.mt.trader.app.module.headline.detail.adapter;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.VideoDetailCommentLikeResult;
import com.sina.ggt.widget.ToastUtils;

class DislikeCallback extends SessionEventHandler<Result<VideoDetailCommentLikeResult>> {
    final LikeClickListener likeClickListener;

    DislikeCallback(LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @Override
    public void onError(final ApiException apiException) {
        super.onError(apiException);
        ToastUtils.show(apiException.getResultMessage());
    }

    @Override
    public void onNext(Result<VideoDetailCommentLikeResult> commentResultResult) {
        // Only code 1 counts as success. For example, supportCount 5 becomes 4, and the redraw
        // shows the grey count and the unliked icon.
        if (commentResultResult != null && commentResultResult.code == 1) {
            likeClickListener.comment.supportCount -= 1;
            likeClickListener.comment.isSupport = 0;
            likeClickListener.adapter.notifyDataSetChanged();
            likeClickListener.adapter.likeListener.onLikeChanged(false);
        } else {
            ToastUtils.show(commentResultResult != null ? commentResultResult.message : "取消点赞失败，请重试！");
        }
    }
}
