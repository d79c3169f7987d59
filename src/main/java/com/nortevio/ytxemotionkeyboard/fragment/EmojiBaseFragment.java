package com.nortevio.ytxemotionkeyboard.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the emotion input fragments: binds the views through initViews as soon as the view is
 * created, before the subclass's own onViewCreated code runs.
 */
public abstract class EmojiBaseFragment extends Fragment {

    /**
     * Creates a fragment of the given class with the given arguments.
     */
    public static EmojiBaseFragment newInstance(Class<? extends EmojiBaseFragment> fragmentClass, Bundle args) {
        EmojiBaseFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected abstract void initViews(View rootView);
}
