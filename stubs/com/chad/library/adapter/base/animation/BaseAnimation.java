/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x (animation.BaseAnimation): the animators for a row appearing.
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
