/*
 * Wraps one comment-input fragment behind null-guarded calls that forward a content view, an
 * emotion callback and a reset to it. Each Builder makes a new holder, fills it in withDefaults
 * and returns it unchanged from build.
 */
package com.nortevio.ytxemotionkeyboard;

import android.view.View;

import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback;
import com.nortevio.ytxemotionkeyboard.fragment.EmojiBaseFragment;
import com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment;
import com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragmentComment;

/**
 * Holds the comment input fragment that Builder.withDefaults creates; until then inputFragment is
 * null and the calls below do nothing.
 */
public class EmotionInputHolder {
    private EmotionTextInputFragment inputFragment;

    public EmotionTextInputFragment getInputFragment() {
        return inputFragment;
    }

    /**
     * Passes the view on as the fragment's keyboard view.
     */
    public void bindContentView(View contentView) {
        if (inputFragment == null) return;
        inputFragment.setKeyboardView(contentView);
    }

    public void setCallback(EmotionCallback callback) {
        if (inputFragment == null) return;
        inputFragment.setEmotionCallback(callback);
    }

    /**
     * Hiding means resetting the fragment's input.
     */
    public void hide() {
        if (inputFragment == null) return;
        inputFragment.resetInput();
    }

    public static class Builder {
        private final EmotionInputHolder holder = new EmotionInputHolder();

        public Builder withDefaults() {
            // Created through EmojiBaseFragment.newInstance with no arguments bundle, then cast to
            // EmotionTextInputFragment, which EmotionTextInputFragmentComment must extend for the
            // cast to succeed.
            holder.inputFragment = (EmotionTextInputFragment) EmojiBaseFragment.newInstance(EmotionTextInputFragmentComment.class, null);
            return this;
        }

        /**
         * enabled is ignored.
         */
        public Builder setEnabled(boolean enabled) {
            return this;
        }

        /**
         * Returns the same holder on every call, so two builds share one fragment.
         */
        public EmotionInputHolder build() {
            return holder;
        }
    }
}
