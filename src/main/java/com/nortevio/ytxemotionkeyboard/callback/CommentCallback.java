package com.nortevio.ytxemotionkeyboard.callback;

/**
 * Listener of the comment-mode input, which adds a comment/video toggle, share and like to the
 * input bar.
 */
public interface CommentCallback extends EmotionCallback {

    /**
     * The comment/video toggle was clicked; the flag is the input's mode before the click.
     */
    void onCommentIconClick(boolean showCommentHint);

    void onShareIconClick();

    void onLikeClick();
}
