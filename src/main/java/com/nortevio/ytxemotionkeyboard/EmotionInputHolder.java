package com.nortevio.ytxemotionkeyboard;

import com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment;

/**
 * Nothing in this class assigns inputFragment, so it stays null here.
 */
public class EmotionInputHolder {
    private EmotionTextInputFragment inputFragment;

    public EmotionTextInputFragment getInputFragment() {
        return inputFragment;
    }
}
