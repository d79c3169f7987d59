/*
 * Adds a live-room input fragment to the holder and forwards view, hint, listener and reset calls
 * to it. Each of these calls does nothing, or returns false, while the fragment is null. The
 * builder fills it only through withBundle and hands the holder out through getHolder.
 */
package com.nortevio.ytxemotionkeyboard;

import android.os.Bundle;
import android.view.View;

import com.nortevio.ytxemotionkeyboard.fragment.EmojiBaseFragment;
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback;

public class EmotionTextInputLiveRoomHolder extends EmotionInputHolder {
    /**
     * Kept apart from the inherited inputFragment, which this builder never fills, so the parent's
     * bindContentView, setCallback and hide do nothing on these holders.
     */
    private EmotionTextInputLiveRoomFragment liveRoomFragment;

    public void onEmojiClick(View view) {
        if (liveRoomFragment == null) return;
        liveRoomFragment.setInputContentView(view);
    }

    public EmotionTextInputLiveRoomFragment getLiveRoomFragment() {
        return liveRoomFragment;
    }

    public void dismissInput() {
        if (liveRoomFragment == null) return;
        // The keyboard is reset only while the fragment reports its panel shown.
        if (isInputShown()) {
            liveRoomFragment.resetKeyboard();
        }
    }

    public boolean isInputShown() {
        if (liveRoomFragment == null) return false;
        return liveRoomFragment.isPanelShown();
    }

    public void insertText(String text) {
        if (liveRoomFragment == null) return;
        // The text is passed to the fragment's setHintText.
        liveRoomFragment.setHintText(text);
    }

    public void insertEmotion(EmotionCallback emotionCallback) {
        if (liveRoomFragment == null) return;
        // The callback is registered as the fragment's input listener.
        liveRoomFragment.setInputListener(emotionCallback);
    }

    public static class Builder {
        EmotionTextInputLiveRoomHolder holder = new EmotionTextInputLiveRoomHolder();
        public EmotionTextInputLiveRoomHolder getHolder() {
            return holder;
        }
        /**
         * The flag is ignored.
         */
        public Builder withFlag(Boolean flag) {
            return this;
        }
        public Builder withBundle(Bundle bundle) {
            // Each call replaces the fragment with a new one built from this bundle.
            holder.liveRoomFragment = (EmotionTextInputLiveRoomFragment) EmojiBaseFragment.newInstance(EmotionTextInputLiveRoomFragment.class, bundle);
            return this;
        }
    }
}
