/*
 * Assigns the five view fields of BigVItemViewHolder$BigVItemNoLiveViewHolder from the source view
 * on construction and sets them back to null on unbind.
 */
package com.mt.trader.app.support.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.trader.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BigVItemViewHolder$BigVItemNoLiveViewHolder_ViewBinding implements Unbinder {

  private BigVItemViewHolder$BigVItemNoLiveViewHolder target;

  /**
   * Runs on the UI thread, and source must already contain the inflated row.
   */
  @UiThread
  public BigVItemViewHolder$BigVItemNoLiveViewHolder_ViewBinding(
      BigVItemViewHolder$BigVItemNoLiveViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when its id is missing under source or the view found
    // there has another type.
    target.noLiveTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_no_live_title, "field 'noLiveTitle'",
            TextView.class);
    target.noLiveDescription = Utils
        .findRequiredViewAsType(source, R.id.tv_no_live_description, "field 'noLiveDescription'",
            TextView.class);
    target.noLiveBtText = Utils
        .findRequiredViewAsType(source, R.id.tv_no_live_bt, "field 'noLiveBtText'",
            TextView.class);
    target.noLiveMore = Utils
        .findRequiredViewAsType(source, R.id.tv_no_live_more, "field 'noLiveMore'", TextView.class);
    target.avatar = Utils
        .findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target into a local lets this.target be cleared first, so calling unbind twice
    // hits the null check and throws IllegalStateException.
    BigVItemViewHolder$BigVItemNoLiveViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.noLiveTitle = null;
    target.noLiveDescription = null;
    target.noLiveBtText = null;
    target.noLiveMore = null;
    target.avatar = null;
  }
}
