package com.nortevio.ytxemotionkeyboard.fragment;

import androidx.fragment.app.Fragment;

/**
 * Makes the pages of the emotion panel by slot. Slot 1 is the emoji page. Each call makes a new
 * fragment, because every input adds the page to its own pager.
 */
public class EmotionFragmentProvider {

    private static final EmotionFragmentProvider INSTANCE = new EmotionFragmentProvider();

    public static EmotionFragmentProvider getInstance() {
        return INSTANCE;
    }

    private EmotionFragmentProvider() {
    }

    /**
     * The page of the given slot, or null for a slot that has none.
     */
    public Fragment getFragment(int slot) {
        if (slot == 1) {
            return new EmotionComplateFragment();
        }
        return null;
    }
}
