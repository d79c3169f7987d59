/*
 * Fills and clears the view fields of BigVItemViewHolder$BigVItemLiveViewHolder. The constructor
 * looks up each view by id under source and assigns it to the holder, and unbind later sets those
 * fields to null so the holder no longer keeps the views.
 */
package com.mt.trader.app.support.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BigVItemViewHolder$BigVItemLiveViewHolder_ViewBinding implements Unbinder {

  private BigVItemViewHolder$BigVItemLiveViewHolder target;

  @UiThread
  public BigVItemViewHolder$BigVItemLiveViewHolder_ViewBinding(
      BigVItemViewHolder$BigVItemLiveViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type, so the row layout must contain all seven views.
    target.liveHeadImageView = Utils.findRequiredViewAsType(source,
        R.id.civ_live_head_portraits, "field 'liveHeadImageView'", CircleImageView.class);
    target.liveName = Utils
        .findRequiredViewAsType(source, R.id.tv_live_name, "field 'liveName'", TextView.class);
    target.liveFans = Utils
        .findRequiredViewAsType(source, R.id.tv_live_fans, "field 'liveFans'", TextView.class);
    target.liveProfessorTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_live_professor_title, "field 'liveProfessorTitle'",
            TextView.class);
    target.liveAnimationContainer = Utils
        .findRequiredViewAsType(source, R.id.iv_live_animation, "field 'liveAnimationContainer'",
            ImageView.class);
    target.liveDescription = Utils
        .findRequiredViewAsType(source, R.id.tv_live_description, "field 'liveDescription'",
            TextView.class);
    target.liveSeeNumber = Utils
        .findRequiredViewAsType(source, R.id.tv_live_see_number, "field 'liveSeeNumber'",
            TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigVItemViewHolder$BigVItemLiveViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so a second unbind call reaches the null check
    // above and throws instead of clearing twice.
    this.target = null;

    target.liveHeadImageView = null;
    target.liveName = null;
    target.liveFans = null;
    target.liveProfessorTitle = null;
    target.liveAnimationContainer = null;
    target.liveDescription = null;
    target.liveSeeNumber = null;
  }
}
