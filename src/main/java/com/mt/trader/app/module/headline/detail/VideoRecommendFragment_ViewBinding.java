/*
 * Links VideoRecommendFragment's two view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.mt.trader.app.module.headline.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trade.ib.R;
import com.sina.ggt.widget.FixedRecycleView;
import com.sina.ggt.widget.ProgressContent;

public class VideoRecommendFragment_ViewBinding implements Unbinder {
  private VideoRecommendFragment target;

  @UiThread
  public VideoRecommendFragment_ViewBinding(VideoRecommendFragment target, View source) {
    this.target = target;

    // Fails with an exception if the layout lacks the id or the view has a different type, so the
    // layout and the field types must stay in step.
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", ProgressContent.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recycleView'", FixedRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecommendFragment target = this.target;
    // Makes unbind usable only once: target is cleared first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContent = null;
    target.recycleView = null;
  }
}
